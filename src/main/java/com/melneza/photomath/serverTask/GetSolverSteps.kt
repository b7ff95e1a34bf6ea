/*
 * Sends a LaTeX expression to the same solver endpoint as GetSolverResults but returns the full
 * structured solver result wrapped in a page-data script block instead of a single answer string.
 * The request building, escaping and three-level JSON unwrapping are the same, and the step3
 * object is serialized back to JSON and spliced into a fixed template. The listener gets the
 * script text through onSuccess, a message through onError, or onCanceled when the task is
 * cancelled.
 */
package com.melneza.photomath.serverTask

import android.os.AsyncTask
import com.melneza.photomath.api.response.MathSolverResult
import com.melneza.photomath.api.response.MicStep1Results
import com.melneza.photomath.api.response.MicStep2Results
import com.melneza.photomath.api.response.MicStep3Results
import com.google.gson.Gson
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

class GetSolverSteps(private val listener: ResultListener): AsyncTask<GetSolverSteps.UploadParams, Void,  GetSolverSteps.Result>() {

    class UploadParams(val latex:String?, val language: String?)

    /**
     * Only the private subclasses are ever returned, so onPostExecute always takes one of its two
     * branches.
     */
    open class Result

    private class ResultSuccessful(var content: String) : Result()
    private class ResultFailed(var message: String) : Result()

    interface ResultListener {
        fun onSuccess(content: String)
        fun onError(message: String)
        fun onCanceled()
    }


    override fun doInBackground(vararg arr: UploadParams): GetSolverSteps.Result {
        val params = arr[0]
        try {

            val client = OkHttpClient()
            // A null latex throws here, and like every other exception in this block it is turned
            // into the generic connection message rather than reported separately.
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

            // A cancelled AsyncTask delivers through onCancelled rather than onPostExecute, so
            // this early return only stops the network call and the "cancel" text is never shown.
            if (isCancelled  ) return ResultFailed("cancel")

            val response = client.newCall(request).execute()

            val body=response.body()!!.string()



            // The answer is nested as JSON strings inside JSON in three levels
            val results = Gson().fromJson(body, MicStep1Results::class.java)
            if (results == null || results.results == null) return ResultFailed("Something Wrong")
            // Index 0 is read at each level without a size check, so an empty results, tags or
            // actions list throws and becomes the connection error message.
            val customData=results.results[0]!!.tags!![0].actions!![0].customData
            val step2Results= Gson().fromJson(customData, MicStep2Results::class.java)
            if (step2Results == null ) return ResultFailed("Something Wrong")
            val step3Results= Gson().fromJson(step2Results.previewText, MicStep3Results::class.java)
            if (step3Results == null ) return ResultFailed("Something Wrong")


            // The solver result is turned back into a JSON object so it can be placed unquoted as
            // a JSON value inside the template; mathSolverResult!! means it is never the text
            // null.
            val solution  = Gson().toJson(step3Results.mathSolverResult!!, MathSolverResult::class.java)

            // Page data template; "hhhhhhhhhhh" is replaced by the serialized solver result
            var pageData  ="<script id=\"__NEXT_DATA__\" type=\"application/json\">{\"props\": {\"pageProps\": {\"isTeams\": false,\"language\": \""+params.language+"\"," +
                    "\"expression\": \"10 \\\\sqrt{ 9x} =9y\"," +
                    "\"id\": \"\"," +
                    "\"pe\": \"10sqrt{9x}=9y\"," +
                    "\"response\": {\"topResult\": null," +
                    "\"mathSolverResult\": hhhhhhhhhhh," +
                    "\"errorMessage\": \"\"," +
                    "\"isError\": false," +
                    "\"entities\": []," +
                    "\"videos\": []," +
                    "\"generatedEquations\": []," +
                    "\"bingEduAnswerUrl\": \"\"," +
                    "\"equationId\": \"wa8p9zoz\"," +
                    "\"customBingQueries\": {" +
                    "\"problemType\": \"Algebra\"," +
                    "\"stepTypes\": [" +
                    "\"Steps for Solving Linear Equation\"," +
                    "\"Steps for Solving Radical Equations\"," +
                    "\"2 variables\"" +
                    "]," +
                    "\"market\": \"vi\"}," +
                    "\"workSheets\": []}," +
                    "\"c\": \"vn\"" +
                    "}}," +
                    "\"isFallback\": false," +
                    "\"customServer\": true," +
                    "\"gip\": true," +
                    "\"page\": \"/[language]/solve-problem/[expression]\"," +
                    "\"buildId\": \"r_UciBDUvDSC1It2UxPPf\"," +
                    "\"assetPrefix\": \"https://bingedu.azureedge.net/mathuxjs\"\n" +
                    "}</script>"
            // The placeholder occurs once in the template, so exactly the mathSolverResult slot is
            // filled with the serialized object.
            pageData=pageData.replace("hhhhhhhhhhh",solution)

            return ResultSuccessful(pageData)


        } catch (e: Exception) {

            return ResultFailed("Failed to send to server. Check your connection and try again")

        }
    }

    override fun onPostExecute(result: Result) {
        if (result is ResultSuccessful) {
            // content is the whole script element, opening and closing tags included.
            listener.onSuccess(result.content)
        } else if (result is ResultFailed) {
            listener.onError(result.message)
        }
    }

    override fun onCancelled() {
        listener.onCanceled()
    }


}
