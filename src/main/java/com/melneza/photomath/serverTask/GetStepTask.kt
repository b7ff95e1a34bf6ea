/*
 * Downloads a web page and cuts out its embedded page-data script element, handing it to the
 * listener or reporting a "Loading solver" or connection error. No onCancelled override exists, so
 * a cancelled task gives the listener no callback.
 */
package com.melneza.photomath.serverTask

import android.os.AsyncTask
import okhttp3.OkHttpClient
import okhttp3.Request

class GetStepTask(private val listener: ResultListener) : AsyncTask<GetStepTask.UploadParams, Void, GetStepTask.Result>() {

    class UploadParams(val queryName: String)

    open class Result
    private class ResultSuccessful(var content: String) : Result()
    private class ResultFailed(var message: String) : Result()

    interface ResultListener {
        fun onSuccess(content: String)
        fun onError(message: String)
    }

    override fun doInBackground(vararg arr: UploadParams): GetStepTask.Result {
        val params = arr[0]

        try {
            val client = OkHttpClient()
            val builder = Request.Builder()

            // queryName is used as the complete URL of the page to fetch.
            builder.url(params.queryName)
            builder.addHeader("user-agent",
                    "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/ 76.0.3809.132 Safari/537.36")
            builder.get()


            val response = client.newCall(builder.build()).execute()
            val body =response .body()!!.string()
            // Cut the embedded page data script out of the HTML
            var parts=body.split("<script id=\"__NEXT_DATA__\" type=\"application/json\">")
            if(parts.size>1) {
                // Example: for a page A<script...>{X"gip":true}</script>B, the first split gives
                // {X"gip":true}</script>B and this one gives {X and B, so content rebuilds the tag
                // around {X with the closing marker restored.
                parts=parts[1].split("\"gip\":true}</script>")
                val content = "<script id=\"__NEXT_DATA__\" type=\"application/json\">" + parts[0] + "\"gip\":true}</script>"

                // A single part means the closing marker was missing, so the content built above
                // is dropped and the failure is returned.
                return if(parts.size>1) {
                    ResultSuccessful(content)
                } else {
                    ResultFailed("Loading solver")
                }
            }
            else    return ResultFailed("Loading solver")


        } catch (e: Exception) {

            return ResultFailed("Failed to connect to server. Check your connection and try again")

        }
    }

    override fun onPostExecute(result: Result) {
        if (result is ResultSuccessful) {
            listener.onSuccess(result.content)
        } else if (result is ResultFailed) {
            listener.onError(result.message)
        }
    }


}
