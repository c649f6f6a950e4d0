package app.callback

/** A screen callback that also takes a message (MainUiCallback past its event modes). */
typealias StringCallback = (Any?) -> Any?
