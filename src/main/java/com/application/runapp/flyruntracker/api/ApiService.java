package com.application.runapp.flyruntracker.api;

import com.application.runapp.flyruntracker.model.ApiResponse;

import i.b0.c_2;
import i.b0.e_2;
import i.b0.f_2;
import i.b0.o;
import i.d_2;

public interface ApiService {
    /**
     * The quoted keys are what the request carries. Many neighbouring arguments share int or
     * String types, so a caller passing them in the wrong order still compiles. Every *_array
     * value is a String the caller builds itself. Only the balance, speed and stride averages are
     * double.
     */
    @e_2
    @o("insert_user_results.php")
    d_2<ApiResponse> insertUserResults(@c_2("user_id") int userId,
                                          @c_2("date") String date,
                                          @c_2("duration") int duration,
                                          @c_2("steps") int steps,
                                          @c_2("valid") int valid,
                                          @c_2("valid_array") String validArray,
                                          @c_2("balance_array") String balanceArray,
                                          @c_2("balance_ave") double balanceAve,
                                          @c_2("cadence_array") String cadenceArray,
                                          @c_2("cadence_ave") int cadenceAve,
                                          @c_2("contact_array") String contactArray,
                                          @c_2("contact_ave") int contactAve,
                                          @c_2("contact_ave_orig") int contactAveOrig,
                                          @c_2("distance") int distance,
                                          @c_2("fly_array") String flyArray,
                                          @c_2("fly_ave") int flyAve,
                                          @c_2("heartrate_array") String heartrateArray,
                                          @c_2("heartrate_ave") int heartrateAve,
                                          @c_2("phone_mode") String phoneMode,
                                          @c_2("phone_model") String phoneModel,
                                          @c_2("speed_array") String speedArray,
                                          @c_2("speed_ave") double speedAve,
                                          @c_2("stride_array") String strideArray,
                                          @c_2("stride_ave") double strideAve,
                                          @c_2("elevation") int elevation,
                                          @c_2("elevation_array") String elevationArray,
                                          @c_2("coor_array") String coorArray,
                                          @c_2("dis_stamp_array") String disStampArray,
                                          @c_2("time_stamp_array") String timeStampArray

    );

    /**
     * Takes no arguments and is parsed into the same ApiResponse type as insertUserResults.
     */
    @f_2("get_rate.php")
    d_2<ApiResponse> getRate();
}
