package ru.fenviro.gpsinfo.model

import io.reactivex.Observable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.QueryMap
import ru.fenviro.gpsinfo.dto.TimeDTO
import ru.fenviro.gpsinfo.utils.Const

/**
 * The time server's API. Its base URL is Const.TIME_SERVER unless the system property
 * TIME_SERVER_PROPERTY points elsewhere.
 */
class ModelApiImpl {

    interface TimeApi {
        @GET("get-time-zone")
        fun getCurrentTime(@QueryMap params: Map<String, String>): Observable<TimeDTO>
    }

    private val api = Retrofit.Builder()
        .baseUrl(System.getProperty(TIME_SERVER_PROPERTY, Const.TIME_SERVER))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(TimeApi::class.java)

    /** One TimeDTO for the query in params, from a GET of get-time-zone. */
    fun getCurrentTime(params: Map<String, String>): Observable<TimeDTO> = api.getCurrentTime(params)

    companion object {
        const val TIME_SERVER_PROPERTY = "gpsinfo.time.server"
    }
}
