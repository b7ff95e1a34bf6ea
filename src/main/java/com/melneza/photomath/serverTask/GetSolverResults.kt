/*
 * Posts a LaTeX expression to the solver endpoint on a background thread and gives the listener
 * the final solution text on the main thread. doInBackground escapes the LaTeX, sends it as JSON,
 * unwraps an answer held in JSON strings nested three deep, and returns a private success or
 * failure Result. onPostExecute turns that into onSuccess or onError, and a cancelled task reaches
 * only onCanceled.
 */
package com.melneza.photomath.serverTask

import android.os.AsyncTask
import com.melneza.photomath.api.response.MicStep1Results
import com.melneza.photomath.api.response.MicStep2Results
import com.melneza.photomath.api.response.MicStep3Results
import com.google.gson.Gson
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

class GetSolverResults(private val listener: ResultListener): AsyncTask<GetSolverResults.UploadParams, Void,  GetSolverResults.Result>() {

    /**
     * latex is forced with !!, so a null latex throws and ends as the connection error message,
     * while a null language is joined into the body as the text null.
     */
    class UploadParams(val latex:String?, val language: String?)

    open class Result

    private class ResultSuccessful(var latex: String) : Result()
    private class ResultFailed(var message: String) : Result()

    interface ResultListener {
        fun onSuccess(solution: String)
        fun onError(message: String)
        fun onCanceled()
    }


    override fun doInBackground(vararg arr: UploadParams): GetSolverResults.Result {
        val params = arr[0]
        try {

            val client = OkHttpClient()
            // Worked example of the escaping below: \lim is doubled to \\lim, the lim replacement
            // makes it \\\\lim, and the last replacement brings it back to \\lim, and a bare lim
            // also ends as \\lim.
            var latex  = params.latex!!

            // Escape backslashes for the JSON body while keeping "lim" as a single LaTeX command
            latex=latex.replace("\\","\\\\")
                    .replace("lim","\\\\lim")
                .replace("\\\\\\\\lim","\\\\lim")

            val MEDIA_TYPE_JSON = MediaType.parse("application/json")
            val postBody = "{\"latexExpression\":\"" + latex + "\",\"clientInfo\":{\"platform\":\"web\",\"mkt\":\"" + params.language + "\",\"skipGraphOutput\":true,\"skipBingVideoEntity\":true}}"


            val request = Request.Builder()
                    .url(ServerHosts.url(ServerHosts.SOLVE_LATEX))
                    .tag("request")
                    .addHeader("content-type", "application/json")
                    .post(RequestBody.create(MEDIA_TYPE_JSON, postBody))
                    .build()


            val queuedCalls = client.dispatcher().queuedCalls().iterator()
            while (queuedCalls.hasNext()) {
                val c = queuedCalls.next()
                if (c.request().tag()!! == "request") c.cancel()
                listener.onCanceled()
            }

            // AsyncTask calls onCancelled instead of onPostExecute for a cancelled task, so this
            // "cancel" result never reaches onError and only skips the network call.
            if (isCancelled  ) return ResultFailed("cancel")

            val response = client.newCall(request).execute()

            val body=response.body()!!.string()



            // The answer is nested as JSON strings inside JSON in three levels
            val results = Gson().fromJson(body, MicStep1Results::class.java)
            if (results == null || results.results == null) return ResultFailed("Something Wrong")
            // Only the first result, tag and action are read, and an empty list or missing field
            // throws here and falls into the catch block's connection message.
            val customData=results.results[0]!!.tags!![0].actions!![0].customData
            val step2Results= Gson().fromJson(customData, MicStep2Results::class.java)
            if (step2Results == null ) return ResultFailed("Something Wrong")
            val step3Results= Gson().fromJson(step2Results.previewText, MicStep3Results::class.java)
            if (step3Results == null ) return ResultFailed("Something Wrong")


            // Every dollar sign is stripped, so $x=3$ is delivered as x=3.
            val solution  = step3Results.mathSolverResult!!.actions?.get(0)!!.solution!!.replace("$","")

            return ResultSuccessful(solution)


        } catch (e: Exception) {

            return ResultFailed("Failed to send to server. Check your connection and try again")

        }
    }

    override fun onPostExecute(result: Result) {
        if (result is ResultSuccessful) {
            listener.onSuccess(result.latex)
        } else if (result is ResultFailed) {
            listener.onError(result.message)
        }
    }

    override fun onCancelled() {
        listener.onCanceled()
    }


}
