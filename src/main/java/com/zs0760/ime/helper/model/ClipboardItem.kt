package com.zs0760.ime.helper.model

data class ClipboardItem(
    var isSelect: Boolean = false,
    var content: String
) {
    /**
     * Only content is compared, so a selected and an unselected item with the same text are equal
     * and hash alike.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is ClipboardItem) {
            other.content == content
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return content.hashCode()
    }
}
