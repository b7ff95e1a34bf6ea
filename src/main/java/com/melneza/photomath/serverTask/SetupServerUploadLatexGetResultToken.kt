/*
 * Fetches a token page and turns its cookies and response headers into one flat name-to-value map
 * that includes a bearer Authorization entry. Set-Cookie attributes go in first, then every
 * response header, so a header overwrites any cookie entry with the same name. The listener
 * receives the map through onSuccess or a message through onError.
 */
package com.melneza.photomath.serverTask

import android.os.AsyncTask
import android.util.Log
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.HashMap

class SetupServerUploadLatexGetResultToken(private val listener: ResultListener): AsyncTask<SetupServerUploadLatexGetResultToken.UploadParams, Void,  SetupServerUploadLatexGetResultToken.Result>() {

    class UploadParams()

    open class Result
    private class ResultSuccessful(var headers: HashMap<String,String>) : Result()
    private class ResultFailed(var message: String) : Result()

    interface ResultListener {
        fun onSuccess(headers: HashMap<String, String>)
        fun onError(message: String)
    }


    override fun doInBackground(vararg arr: UploadParams): Result {
        try {

            val client = OkHttpClient()
            val request = Request.Builder()
                    .url(ServerHosts.url(ServerHosts.TOKEN_PAGE))
                    .addHeader("user-agent",
                            "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/ 76.0.3809.132 Safari/537.36")
                    .get()
                    .build()
            val response = client.newCall(request).execute()

            // The body is read only to consume the response; its text is discarded.
            response.body()!!.string()
            val responseHeaders =response.headers()
            val cookies =response.headers("Set-Cookie")
            if(responseHeaders!=null) {
                val headers = HashMap<String, String>()

                Log.d("Cookie2 count","" + cookies.size)
                // Collect every cookie attribute as a key/value pair and turn the public token into a bearer header
                cookies.forEach {
                    // Example: a=b; Path=/; HttpOnly adds a to b and Path to /, skips HttpOnly
                    // because it has no "=", and later cookies overwrite earlier Path entries.
                    // Only the text between the first and second "=" is kept, so k=ab=c stores ab.
                    it.split("; ").forEach {
                        val splitCookie = it.split("=")
                        if(splitCookie.size>1)headers.put(splitCookie[0],splitCookie[1])
                        Log.d("Cookie2 splitCookie","" + splitCookie[0])
                    }
                    // The first attribute of the token cookie, with its name removed, becomes the
                    // bearer value.
                    if(it.contains("sy2.pub.token")){headers.put("Authorization","Bearer "+it.substringBefore("; ").replace("sy2.pub.token=",""))}
                }

                responseHeaders.toMultimap().forEach {
                    Log.d("Cookie","" +it.key)
                    // Values are stored as the list's text, so one header with value v becomes
                    // [v], and a header named like the token yields Bearer [v], replacing the
                    // cookie-derived Authorization.
                    headers.put(it.key,it.value.toString())
                    if(it.key=="sy2.pub.token")headers.put("Authorization","Bearer "+it.value)
                }
                return ResultSuccessful(headers)
            }else{
                return ResultFailed("cannot enqual this math")
            }



        } catch (e: Exception) {

            return ResultFailed("Failed to connect to enpoint server")

        }
    }

    override fun onPostExecute(result: Result) {
        if (result is ResultSuccessful) {
            listener.onSuccess(result.headers)
        } else if (result is ResultFailed) {
            listener.onError(result.message)
        }
    }


}
