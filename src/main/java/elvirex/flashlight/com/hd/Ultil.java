/*
 * Two static helpers. One shares text through the system chooser. The other turns a strobe seekbar
 * level into a flash period and an index, written as text into buffers that MainActivity parses
 * back.
 */
package elvirex.flashlight.com.hd;

import android.content.Context;
import android.content.Intent;

public class Ultil {
    /**
     * Sends content as plain text through a chooser titled with subject, so the context must be
     * able to start activities.
     */
    public static void share(String content, String subject,Context context) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, content);
        context.startActivity(Intent.createChooser(sendIntent, subject));
    }
    /**
     * Appends the strobe period in milliseconds to period and a level index to index. Values
     * below 1 give 1200 ms, 9 and 10 give 90 ms, and anything above 10 gives period 0 with index
     * 0.
     */
    public static void getLevel(int level,StringBuffer period,StringBuffer index) {
        int levelInt=0;
        // Default index. Only the level-8 branch keeps it, because that branch sets no index of
        // its own.
        int levelindex=9;
        if(level<1) {
            levelInt=Constant.LEVE10;
            levelindex=1;
        } else if ((level >=1 ) && (level < 2)) {
            levelInt=Constant.LEVE9;
            levelindex=2;
        }
        else if ((level >=2 ) && (level < 3)) {
            levelInt=Constant.LEVE8;
            levelindex=3;
        }
        else if ((level >=3 ) && (level < 4)) {
            levelInt=Constant.LEVE7;
            levelindex=4;
        }
        else if ((level >=4 ) && (level < 5)) {
            levelInt=Constant.LEVE6;
            levelindex=5;
        }
        else if ((level >=5 ) && (level < 6)) {
            levelInt=Constant.LEVE5;
            levelindex=6;
        }
        else if ((level >=6 ) && (level < 7)) {
            levelInt=Constant.LEVE4;
            levelindex=7;
        }
        else if ((level >=7 ) && (level < 8)) {
            levelInt=Constant.LEVE3;
            levelindex=8;
        }
        else if ((level >=8 ) && (level < 9)) {
            // Level 8 gives 120 ms, and its index stays at the default 9.
            levelInt=Constant.LEVE2;
        }
        else if ((level >=9 ) && (level < 11)) {
            levelInt=Constant.LEVE1;
            levelindex=10;
        }
        else {
            // levelInt stays 0 here, so the period written out is 0.
            levelindex=0;
        }

        period.append(levelInt);
        index.append(levelindex);
    }
}
