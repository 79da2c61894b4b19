/*
 * Wraps an HTML fragment in a minimal page so it can be displayed as a complete document.
 */
package com.zs0760.ime.helper.model

data class CourseContentInfo(val content: String?) {
    /**
     * The style removes the body margin and scales images down to the page width. Null content
     * gives an empty body.
     */
    fun getHtml(): String {
        val html = StringBuilder()
        html.append("<html>")
        html.append("<head>")
        html.append("<style>")
        html.append(" body { margin: 0px; }")
        html.append(" img { max-width: 100%; height: auto; }")
        html.append("</style>")
        html.append("</head>")
        html.append("<body>")
        html.append(content ?: "")
        html.append("</body>")
        html.append("</html>")
        return html.toString()
    }
}
