/*
 * Gates YoYo animations by a priority threshold. Each play call compares the requested priority's
 * value with the value of AppConfig.ANIMATOR_PLAY_PRIORITY. The animation runs on the target view
 * only when its value is equal or lower; otherwise the optional callback is told that it was
 * skipped.
 */
package welrevex.android.tesla.animator;

import android.view.View;

import com.daimajia.androidanimations.library.YoYo;

import welrevex.android.tesla.AppConfig;

public class AnimatorHelper {
    public interface OverPriorityCallBack{
          public void overPriority();
    }
    public static void play(YoYo.AnimationComposer composer, View target, Priority priority){
        play(composer,target,priority,null);
    }

    public static void play(YoYo.AnimationComposer composer, View target, Priority priority,OverPriorityCallBack overPriorityCallBack){
        // Lower values pass, so with the threshold at Enhance(3), Fluent(2) plays, while
        // Excellent(4) is skipped and triggers overPriority.
        if(priority.value<= AppConfig.ANIMATOR_PLAY_PRIORITY.value){
            composer.playOn(target);
        }else{
            if(overPriorityCallBack!=null){
                overPriorityCallBack.overPriority();
            }
        }
    }

}
