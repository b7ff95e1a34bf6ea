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
        fun onSuccess(url: HashMap<String, String>)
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

            val bodyS = response.body()!!.string()
            val responseHeaders =response.headers()
            val responseHeaders2 =response.headers("Set-Cookie")
            if(responseHeaders!=null) {
                val headerListKV = HashMap<String, String>()

                Log.d("Cookie2 count","" + responseHeaders2.size)
                // Collect every cookie attribute as a key/value pair and turn the public token into a bearer header
                responseHeaders2.forEach {
                    var i=0
                    it.split("; ").forEach {
                        i++
                        var splitCookie = it.split("=")
                        if(splitCookie.size>1)headerListKV.put(splitCookie[0],splitCookie[1])
                        Log.d("Cookie2 splitCookie","" + splitCookie[0])
                    }
                    if(it.contains("sy2.pub.token")){headerListKV.put("Authorization","Bearer "+it.substringBefore("; ").replace("sy2.pub.token=",""))}
                }

                responseHeaders.toMultimap().forEach {
                    Log.d("Cookie","" +it.key)
                    headerListKV.put(it.key,it.value.toString())
                    if(it.key=="sy2.pub.token")headerListKV.put("Authorization","Bearer "+it.value)
                }
                return ResultSuccessful(headerListKV)
            }else{
                return ResultFailed("cannot enqual this math")
            }



        } catch (ie: Exception) {

            return ResultFailed("Failed to connect to enpoint server")

        }
    }

    override fun onPostExecute(result: Result) {
        if (result is ResultSuccessful) {
            listener?.onSuccess(result.headers)
        } else if (result is ResultFailed) {
            listener?.onError(result.message)
        }
    }


}
