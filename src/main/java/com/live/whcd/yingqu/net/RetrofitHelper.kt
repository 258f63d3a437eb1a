/*
 * Configures the app's shared Retrofit instance. init builds a Gson with a fixed date format and
 * null serialization, and an OkHttp client whose first interceptor adds the stored token and the
 * provider's headers, followed by a body-level logger that masks token values. The result goes
 * into a companion field shared by all instances, so getRetrofit returns null until init has run,
 * and a later init replaces it.
 */
package com.live.whcd.yingqu.net

import com.blankj.utilcode.util.LogUtils
import com.google.gson.GsonBuilder
import com.live.whcd.yingqu.utils.SPUtils
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Retrofit初始化类
 * @ClassName RetrofitHelper
 */
class RetrofitHelper {

    fun init(provider: NetProvider) {
        val gson = GsonBuilder()//解决了json转为gson时，时间格式不能被识别问题
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                .serializeNulls()//解决了json转换时key丢失问题
                .setLenient()//宽松解析json
                .create()
        //header拦截器，除首页接口外追加token参数
        val headerInterceptor = object :Interceptor{
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                val originalHttpUrl = chain.request().url()
                val builder = originalHttpUrl.newBuilder()
                // The match is on a substring, so any URL containing "api/index" anywhere is sent
                // without the token.
                if (!originalHttpUrl.toString().contains("api/index")) {
                    // A null or empty token adds nothing; a token "abc" turns ".../user" into
                    // ".../user?token=abc".
                    if (!SPUtils.getInstance().token.isNullOrEmpty())
                        builder.addQueryParameter("token", "${SPUtils.getInstance().token}")
                }
                val url = builder.build()
                val request = chain.request().newBuilder().url(url)
                // The headers are read from the provider on every request, so changes to them
                // apply to later calls.
                val headerMap = provider.headers
                if (headerMap.isNotEmpty()) {
                    for ((key, value) in headerMap.entries) {
                        request.addHeader(key, value)
                        LogUtils.e("header:$key------$value")
                    }
                }
                return chain.proceed(request.build())
            }
        }

        //log日志拦截器
        val loggingInterceptor = HttpLoggingInterceptor(HttpLogger())
        // BODY logs headers and full bodies, and each line goes through HttpLogger.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
        val httpClient = OkHttpClient.Builder()
                .connectTimeout(provider.timeout, TimeUnit.SECONDS) //连接
                .writeTimeout(provider.timeout, TimeUnit.SECONDS)
                .readTimeout(provider.timeout, TimeUnit.SECONDS) //读取
                .addInterceptor(headerInterceptor)
                .addInterceptor(loggingInterceptor)

        // Retrofit uses the first converter factory that accepts a type, so
        // NullOnEmptyConverterFactory is tried before the scalar and Gson converters.
        retrofit = Retrofit.Builder()
                .baseUrl(provider.baseUrl)
                .addConverterFactory(NullOnEmptyConverterFactory())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient.build())
                .build()
    }

    fun getRetrofit(): Retrofit? {
        println("$retrofit")
        return retrofit
    }

    private class HttpLogger : HttpLoggingInterceptor.Logger {

        override fun log(message: String) {
            if (message.isEmpty())
                return
            val text = redactToken(message)
            LogUtils.d("http response : $text")

            // Lines that start like a JSON object are also pretty-printed.
            if (text.startsWith("{")) {
                LogUtils.json(text)
            }
        }

        private fun redactToken(message: String): String =
                TOKEN_QUERY.replace(message, "$1██")

        companion object {
            // Group 1 keeps "?token=" or "&token=", and the value up to the next & or whitespace
            // is masked, so "x?token=abc&p=1" logs as "x?token=██&p=1".
            private val TOKEN_QUERY = Regex("([?&]token=)[^&\\s]*")
        }
    }

    companion object {
        private var retrofit: Retrofit? = null
    }
}
