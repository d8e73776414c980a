package com.zalrotro.korea;

import com.zalrotro.korea.jmiroword.inapp.R;

/**
 * Fixed settings: the billing key and the drawables and addresses picked by index.
 */
public class AppConfig {

    /** No key is shipped. */
    public static final String billingKey = "";

    /** Start screen body, one per background colour button 0 to 3. */
    public static final int[] backgroundColors = {
            R.drawable.back_color_0, R.drawable.back_color_1, R.drawable.back_color_2, R.drawable.back_color_3
    };

    /** Settings main layout, one per background colour button 0 to 3. */
    public static final int[] backgrounds = backgroundColors;

    /** Word game body, one per background colour button 0 to 3. */
    public static final int[] backgroundImages = backgroundColors;

    /** Word game cells, one per cell colour button 0 to 3. */
    public static final int[] cellImages = {
            R.drawable.cell_color_0, R.drawable.cell_color_1, R.drawable.cell_color_2, R.drawable.cell_color_3
    };

    public static class ServerUrls {
        /** Partner pages, one per WebView_Activity state 0 to 9. */
        public static final String[] urls = {
                "https://vendor-home.example/partner/0", "https://vendor-home.example/partner/1",
                "https://vendor-home.example/partner/2", "https://vendor-home.example/partner/3",
                "https://vendor-home.example/partner/4", "https://vendor-home.example/partner/5",
                "https://vendor-home.example/partner/6", "https://vendor-home.example/partner/7",
                "https://vendor-home.example/partner/8", "https://vendor-home.example/partner/9"
        };
    }
}
