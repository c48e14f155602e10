/*
 * Share data that the share helpers turn into the share sheet's subject and text.
 */
package com.jalvinor.share.modle

class ShareBean {
    var shareLogo: String? = null
    var shareTitle: String? = null
    var shareDescribe: String? = null
    var shareType = 0
    var friendUrl: String? = null
    var shareLink: String? = null
}
