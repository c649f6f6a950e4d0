// Stand-in for firebase-common's LibraryVersionComponent (not served here): its version extractor type.
package com.google.firebase.platforminfo

object LibraryVersionComponent {
    interface VersionExtractor<T> {
        fun extract(context: T): String
    }
}
