package com.zs0760.ime.api.model

/**
 * One page of conversation scripts.
 */
data class MyConversationListWrapper(
    val list: List<MyConversationBean> = emptyList()
)
