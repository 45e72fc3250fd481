/*
 * Wraps the smtt SDK's WebResourceResponse in a subtype; the secondary constructor copies mime
 * type, encoding, status, reason phrase, headers and data from an existing response, which lets
 * KwWebViewClient hand error responses to its hooks as this type.
 */
package com.zenrevik.h5

import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import java.io.InputStream

class KwWebResponse : WebResourceResponse {

	constructor(response: WebResourceResponse) :
			this(response.mimeType,
					response.encoding,
					response.statusCode,
					response.reasonPhrase,
					response.responseHeaders,
					response.data)

	constructor(
			mimeType: String?,
			encoding: String?,
			statusCode: Int,
			reasonPhrase: String,
			responseHeaders: MutableMap<String, String>?,
			data: InputStream?)
			: super(mimeType, encoding,
			statusCode, reasonPhrase, responseHeaders, data)
}
