package com.application.runapp.flyruntracker;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.application.runapp.flyruntracker.model.StringResources;

import java.util.ArrayList;
import java.util.List;

/**
 * The technique tips shown by TechTipActivity, each with a good and a bad example: titles, texts,
 * "more info" texts and looping videos.
 */
public class RunningTips {

    private Context context;
    private String packageName;
    private Resources resources;
    private List<StringResources> tips = new ArrayList<>();

    public RunningTips(Context context, String packageName, Resources resources, Activity activity) {
        this.context = context;
        this.packageName = packageName;
        this.resources = resources;

        // Same order as the list in TechTipsActivity: the index is the tipId it sends.
        tips.add(buildTip(R.string.landing_header,
                R.string.tip_landing_good_title, R.string.tip_landing_bad_title,
                R.string.tip_landing_good_text, R.string.tip_landing_bad_text,
                R.string.tip_landing_good_info, R.string.tip_landing_bad_info,
                R.raw.mid_landing_large_hd_trim, R.raw.tip_landing_bad));
        tips.add(buildTip(R.string.straight_pose_header,
                R.string.tip_pose_good_title, R.string.tip_pose_bad_title,
                R.string.tip_pose_good_text, R.string.tip_pose_bad_text,
                R.string.tip_pose_good_info, R.string.tip_pose_bad_info,
                R.raw.pose_light_large_trim, R.raw.tip_pose_bad));
        tips.add(buildTip(R.string.knee_lifting_header,
                R.string.tip_knee_good_title, R.string.tip_knee_bad_title,
                R.string.tip_knee_good_text, R.string.tip_knee_bad_text,
                R.string.tip_knee_good_info, R.string.tip_knee_bad_info,
                R.raw.high_knee_high_large_trim, R.raw.tip_knee_bad));
        tips.add(buildTip(R.string.landing_position_header,
                R.string.tip_position_good_title, R.string.tip_position_bad_title,
                R.string.tip_position_good_text, R.string.tip_position_bad_text,
                R.string.tip_position_good_info, R.string.tip_position_bad_info,
                R.raw.post_body_lean_large_trim, R.raw.tip_position_bad));
        tips.add(buildTip(R.string.efficient_arms_header,
                R.string.tip_eff_arms_good_title, R.string.tip_eff_arms_bad_title,
                R.string.tip_eff_arms_good_text, R.string.tip_eff_arms_bad_text,
                R.string.tip_eff_arms_good_info, R.string.tip_eff_arms_bad_info,
                R.raw.arm_technique_eff_lean_large_trim, R.raw.tip_eff_arms_bad));
        tips.add(buildTip(R.string.straight_arms_header,
                R.string.tip_line_arms_good_title, R.string.tip_line_arms_bad_title,
                R.string.tip_line_arms_good_text, R.string.tip_line_arms_bad_text,
                R.string.tip_line_arms_good_info, R.string.tip_line_arms_bad_info,
                R.raw.arm_technique_line_large_trim, R.raw.tip_line_arms_bad));
        tips.add(buildTip(R.string.pushing_phase_header,
                R.string.tip_push_good_title, R.string.tip_push_bad_title,
                R.string.tip_push_good_text, R.string.tip_push_bad_text,
                R.string.tip_push_good_info, R.string.tip_push_bad_info,
                R.raw.heel_pushoff_trim, R.raw.tip_push_bad));
    }

    public List<StringResources> getTips() {
        return tips;
    }

    /**
     * StringResources is read by position in TechTipActivity.bindTip: height and weight unit carry
     * the good and bad video, speed and distance unit the good and bad "more info" text, kilometer
     * and mile unit the good and bad text, date format the header, hour and minute format the good
     * and bad title.
     */
    private StringResources buildTip(int header, int goodTitle, int badTitle, int goodText,
                                     int badText, int goodInfo, int badInfo, int goodVideo,
                                     int badVideo) {
        return new StringResources(context, "", resources,
                videoUri(goodVideo), videoUri(badVideo),
                resources.getString(goodInfo), resources.getString(badInfo),
                resources.getString(badText), resources.getString(goodText),
                resources.getString(header),
                resources.getString(goodTitle), resources.getString(badTitle));
    }

    private String videoUri(int rawId) {
        return "android.resource://" + packageName + "/" + rawId;
    }
}
