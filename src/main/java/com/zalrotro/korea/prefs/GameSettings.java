/*
 * Gives each game setting a typed static getter and setter over the shared PrefsStore, pairing a
 * fixed key with the default returned while nothing is stored. Values persist across launches
 * because every setter commits through PrefsStore.putValue, which picks the storage type from the
 * boxed argument. A key must be read with the same type it was written with, since
 * SharedPreferences throws ClassCastException on a mismatch.
 */
package com.zalrotro.korea.prefs;

public class GameSettings {

    /**
     * Fetched once when the class loads, so all settings classes share this single store.
     */
    private static PrefsStore prefs = PrefsStore.getInstance();

    public static int getBackColor(){
        return prefs.getInt("back_color", 0);
    }

    public static void setBackColor(int index){
        prefs.putValue("back_color", index);
    }

    public static void setServerAccess(long time){
        prefs.putValue("server_access", time);
    }

    public static void setEventLink(String link){
        prefs.putValue("event_link", link);
    }

    public static void setChangeRecord(boolean check){
        prefs.putValue("chaange_record", check);
    }

    public static int getBestwordScore(){
        // Unlike the other int settings that default to 0, the best word score starts at 100.
        return prefs.getInt("bestword_score", 100);
    }

    public static void setBestwordScore(int index){
        prefs.putValue("bestword_score", index);
    }

    public static void setInstallApp(String app){
        prefs.putValue("install_app", app);
    }

    public static void setWordgameHelpguide(boolean check){
        prefs.putValue("wordgame_helpguide", check);
    }

    public static int getCellColor(){
        return prefs.getInt("cell_color", 0);
    }

    public static void setCellColor(int index){
        prefs.putValue("cell_color", index);
    }

    public static void setNickName(String nick){
        prefs.putValue("nick_name", nick);
    }

    public static void setListData(boolean check){
        prefs.putValue("list_data", check);
    }

    public static int getDataVersion(){
        return prefs.getInt("data_version", 0);
    }

    public static void setDataVersion(int version){
        prefs.putValue("data_version", version);
    }

    public static void setSaveGame(String savedGame){
        prefs.putValue("save_game", savedGame);
    }

    public static void setRateApp(boolean checked){
        prefs.putValue("rate_app", checked);
    }

    public static int getDisplayImage(){
        return prefs.getInt("display_image", 0);
    }

    public static void setDisplayImage(int index){
        prefs.putValue("display_image", index);
    }

    public static void setServerMessage(String message){
        prefs.putValue("server_message", message);
    }

    public static void setTopStage(boolean check){
        prefs.putValue("top_stage", check);
    }

    public static String getEventLink(){
        return prefs.getString("event_link", "0");
    }

    public static void setGameLevel(int level){
        prefs.putValue("game_level", level);
    }

    public static void setTotalmonthScore(String totalmonthScore){
        prefs.putValue("totalmonth_score", totalmonthScore);
    }

    public static void setUseSound(boolean checked){
        prefs.putValue("use_sound", checked);
    }

    public static int getGameLevel(){
        // The level starts at 1, not 0, when it was never saved.
        return prefs.getInt("game_level", 1);
    }

    public static void setHintType(int hintType){
        prefs.putValue("hint_type", hintType);
    }

    public static void setTotalScore(String totalScore){
        prefs.putValue("total_score", totalScore);
    }

    public static void setMonthCheck(int check){
        prefs.putValue("month_check", check);
    }

    public static boolean getWordgameHelpguide(){
        return  prefs.getBoolean("wordgame_helpguide", false);
    }

    public static int getHintType(){
        return  prefs.getInt("hint_type", 0);
    }

    public static void setNamePassword(int namePassword){
        prefs.putValue("name_password", namePassword);
    }

    public static String getInstallApp(){
        return  prefs.getString("install_app", "0000000");
    }

    public static void setStartGameAddr(int addr){
        prefs.putValue("start_game_addr", addr);
    }

    public static boolean getListData(){
        return  prefs.getBoolean("list_data", false);
    }

    public static int getMonthCheck(){
        return  prefs.getInt("month_check", 0);
    }

    public static int getNamePassword(){
        return  prefs.getInt("name_password", 0);
    }

    public static String getNickName(){
        return  prefs.getString("nick_name", "Marino");
    }

    public static boolean getRateApp(){
        return  prefs.getBoolean("rate_app", false);
    }

    public static String getSaveGame(){
        // The default is five name and score pairs, every part separated by --, which is the
        // layout the ranking callback in ScoreApiRequest builds.
        return  prefs.getString("save_game", "ACE--1500--MARINO--1100--LION--900--TIGER--700--BEAR--500");
    }

    public static String getServerMessage(){
        return  prefs.getString("server_message", "no");
    }

    public static long getServerAccess(){
        // This read works because the long parameter of setServerAccess boxes to Long, which
        // putValue stores with putLong; 0 means no time was saved.
        return  prefs.getLong("server_access", 0);
    }

    public static int getStartGameAddr(){
        return  prefs.getInt("start_game_addr", 0);
    }

    public static boolean getTopStage(){
        return  prefs.getBoolean("top_stage", false);
    }

    public static String getTotalmonthScore(){
        // Returns an empty string when unset, unlike total_score, which falls back to the
        // five-pair list.
        return  prefs.getString("totalmonth_score", "");
    }

    public static String getTotalScore(){
        // Shares its default with save_game, so both start from the same five pairs.
        return  prefs.getString("total_score", "ACE--1500--MARINO--1100--LION--900--TIGER--700--BEAR--500");
    }

    public static boolean getUseSound(){
        // Sound stays on until the player turns it off.
        return  prefs.getBoolean("use_sound", true);
    }

}
