/*
 * On each timer tick, posts the activity's slide runnable to its handler, moving showNextPhoto off
 * the timer thread.
 */
package quararo.onkasim.photos;

import java.util.TimerTask;

class SlideTimerTask extends TimerTask {
    final SlideAct activity;

    SlideTimerTask(SlideAct act) {
        activity = act;
    }

    @Override
    public void run() {
        if (activity.handler!=null) {
            activity.handler.post(activity.slideRunnable);
        }
    }
}
