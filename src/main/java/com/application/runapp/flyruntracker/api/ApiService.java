/*
 * Declares the two backend calls as a Retrofit interface: insertUserResults posts a results record
 * made of many form fields, and getRate reads with a plain GET. Retrofit builds the implementation
 * from the annotations and resolves each relative path against the base URL of the Retrofit
 * instance, as ApiClient sets it up. Each method returns an unstarted Call<ApiResponse>, run with
 * execute() or enqueue(), whose body is parsed by that instance's converter.
 */
package com.application.runapp.flyruntracker.api;

import com.application.runapp.flyruntracker.model.ApiResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ApiService {
    @FormUrlEncoded
    @POST("insert_user_results.php")
    Call<ApiResponse> insertUserResults(@Field("user_id") int userId,
                                          @Field("date") String date,
                                          @Field("duration") int duration,
                                          @Field("steps") int steps,
                                          @Field("valid") int valid,
                                          @Field("valid_array") String validArray,
                                          @Field("balance_array") String balanceArray,
                                          @Field("balance_ave") double balanceAve,
                                          @Field("cadence_array") String cadenceArray,
                                          @Field("cadence_ave") int cadenceAve,
                                          @Field("contact_array") String contactArray,
                                          @Field("contact_ave") int contactAve,
                                          @Field("contact_ave_orig") int contactAveOrig,
                                          @Field("distance") int distance,
                                          @Field("fly_array") String flyArray,
                                          @Field("fly_ave") int flyAve,
                                          @Field("heartrate_array") String heartrateArray,
                                          @Field("heartrate_ave") int heartrateAve,
                                          @Field("phone_mode") String phoneMode,
                                          @Field("phone_model") String phoneModel,
                                          @Field("speed_array") String speedArray,
                                          @Field("speed_ave") double speedAve,
                                          @Field("stride_array") String strideArray,
                                          @Field("stride_ave") double strideAve,
                                          @Field("elevation") int elevation,
                                          @Field("elevation_array") String elevationArray,
                                          @Field("coor_array") String coorArray,
                                          @Field("dis_stamp_array") String disStampArray,
                                          @Field("time_stamp_array") String timeStampArray

    );

    /**
     * Takes no parameters, so the request is just the base URL plus get_rate.php.
     */
    @GET("get_rate.php")
    Call<ApiResponse> getRate();
}
