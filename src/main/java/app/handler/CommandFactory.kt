/*
 * Maps the message types 1 to 19 to Command implementations, creating each one on first use and
 * caching it in a map shared by all callers. create clamps any other number to TYPE_IGNORED, so an
 * out-of-range type and type 16 share one ignoring command. Because instances are shared, a
 * PanelCommand acts on whichever panel bound itself to it last.
 */
package app.handler

/**
 * The one table of the web panels' message types. DocPanelView and HomePanelView pass the
 * message's `type` here and run the command they get back. Each type keeps one command instance,
 * so a command's own state (an open share dialog, the showKeypad flag) lasts between messages.
 * A type not in the table gets [IgnoredImeAction], which does nothing.
 */
object CommandFactory {

    /** Commit the text to the editor (data: the text). */
    const val TYPE_COMMIT_TEXT = 1
    /** Send text with images: one-key send, long image, save to the gallery (data: TextImageInfo). */
    const val TYPE_COMMIT_TEXT_IMAGE = 2
    /** Share an article to a WeChat friend or to Moments (data: ArticleInfo). */
    const val TYPE_SHARE_ARTICLE = 3
    /** Share or save the images, video or text of a moment (data: ShareMomentInfo). */
    const val TYPE_SHARE_MOMENT = 4
    /** Open a WeChat mini program (data: MiniProgramInfo). */
    const val TYPE_LAUNCH_MINI_PROGRAM = 5
    /** Share a mini-program card to WeChat (data: MiniProgramInfo). */
    const val TYPE_SHARE_MINI_PROGRAM = 6
    /** Open the conversation editor (data: MyConversationEditInfo). */
    const val TYPE_EDIT_CONVERSATION = 7
    /** Open a web page in WebPreviewActivity (data: {text, url, titleBarVisible}). */
    const val TYPE_WEB_PREVIEW = 8
    /** Open an in-app screen by its class name (data: the class name). */
    const val TYPE_LAUNCH_CLASS = 9
    /** Show the search bar over the doc panel (data: SearchInfo). */
    const val TYPE_SHOW_SEARCH = 10
    /** Set the doc panel's height in percent of the screen (data: the percent). */
    const val TYPE_PANEL_HEIGHT = 11
    /** Show the candidate bar over the doc panel (no data). */
    const val TYPE_PANEL_OPENED = 12
    /** Refresh the user's org info from the server (no data). */
    const val TYPE_ORG_CHANGED = 13
    /** Reload the doc panel, then hide the keyboard (no data). */
    const val TYPE_RELOAD_AND_HIDE = 14
    /** Accepted and does nothing (no data). */
    const val TYPE_EMPTY = 15
    /** Ignored (no data); also what any unknown type gets. */
    const val TYPE_IGNORED = 16
    /** A panel command that does nothing (no data). */
    const val TYPE_EMPTY_PANEL = 17
    /** Open the doc panel's edit box with a script's text (data: EditConversationInfo). */
    const val TYPE_EDIT_IN_PANEL = 18
    /** Show the AI rewrite bar over the doc panel (data: SearchInfo). */
    const val TYPE_AI_REWRITE = 19

    /**
     * Keyed by the clamped type. The map is a plain HashMap, so it is read and written only inside
     * the synchronized create.
     */
    private val commands = HashMap<Int, Command>()

    @JvmStatic
    @Synchronized
    fun create(type: Int): Command {
        // The range check needs the constants to run without gaps from 1 to 19. For example,
        // create(0) and create(42) both map to 16. A new type above 19 is clamped until the upper
        // bound is raised.
        val key = if (type in TYPE_COMMIT_TEXT..TYPE_AI_REWRITE) type else TYPE_IGNORED
        // getOrPut calls newCommand only when the key is missing, so each key's command is built
        // once and then reused.
        return commands.getOrPut(key) { newCommand(key) }
    }

    /**
     * Every branch builds a fresh instance, and create is the only place that keeps it.
     */
    private fun newCommand(type: Int): Command = when (type) {
        TYPE_COMMIT_TEXT -> TextCommitEventHandler()
        TYPE_COMMIT_TEXT_IMAGE -> TextImageCommitEventHandler()
        TYPE_SHARE_ARTICLE -> ArticleHandler()
        TYPE_SHARE_MOMENT -> ShareMomentHandler()
        TYPE_LAUNCH_MINI_PROGRAM -> MiniProgramAction()
        TYPE_SHARE_MINI_PROGRAM -> MiniProgramShareHandler()
        TYPE_EDIT_CONVERSATION -> ConversationEditAction()
        TYPE_WEB_PREVIEW -> WebPreviewAction()
        TYPE_LAUNCH_CLASS -> ClassLaunchAction()
        TYPE_SHOW_SEARCH -> SearchInfoAction()
        TYPE_PANEL_HEIGHT -> PanelHeightAction()
        TYPE_PANEL_OPENED -> PanelOpenedAction()
        TYPE_ORG_CHANGED -> OrgChangeHandler()
        TYPE_RELOAD_AND_HIDE -> ReloadAndHideAction()
        TYPE_EMPTY -> EmptyImeAction()
        TYPE_EMPTY_PANEL -> EmptyPanelAction()
        TYPE_EDIT_IN_PANEL -> EditInPanelAction()
        TYPE_AI_REWRITE -> AiRewriteAction()
        else -> IgnoredImeAction() // TYPE_IGNORED
    }
}
