/*
 * Retrofit declaration of one form-encoded POST to macros/s/{key}/exec, with the key in the path
 * and the string sent as field "data".
 */
package com.peldatro.best.benxenodrome.service;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface GoDrive{
    @POST("macros/s/{key}/exec")
    @FormUrlEncoded
    Call<ResponseBody> request(@Path("key") String key, @Field("data") String data);
}
