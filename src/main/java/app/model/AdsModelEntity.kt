package app.model

/**
 * The personal-ads block; nothing reads its fields.
 */
class AdsModelEntity
