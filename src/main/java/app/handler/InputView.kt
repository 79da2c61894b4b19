package app.handler

/**
 * A keyboard panel that hosts a web page and runs its commands (DocPanelView, HomePanelView).
 * PanelBindable commands receive it and check for the panel type they act on.
 */
interface InputView
