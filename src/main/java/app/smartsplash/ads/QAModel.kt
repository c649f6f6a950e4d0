/*
 * Mutable holder; both fields start as empty strings until they are set.
 */
package app.smartsplash.ads

/** One question of the smart splash and its answer. */
class QAModel {
    var question: String = ""
    var answer: String = ""
}
