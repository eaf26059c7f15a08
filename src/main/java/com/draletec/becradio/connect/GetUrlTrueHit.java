/*
 * Builds endpoint URLs by appending fixed path segments, and for some an id or tag, to a base
 * string. Most getters start from MAINURL, a public mutable static read at call time. The welcome
 * and fullscreen getters use MAINURL_DEFAULT instead, so they keep their base even if MAINURL is
 * reassigned. Ids and tags are concatenated as given without encoding, and a null argument becomes
 * the text "null".
 */
package com.draletec.becradio.connect;

import com.draletec.becradio.util.Constants;

public class GetUrlTrueHit {
	/**
	 * This field is not final, so assigning it repoints every getter below that reads it.
	 */
	public static String MAINURL = "http://www.media-host.example/truehits/";
	/**
	 * Only getUrlWelcome and getUrlFullscreen read this, so changes to MAINURL never reach them.
	 */
	public static String MAINURL_DEFAULT = "http://www.media-host.example/truehits/";
	public static String getUrlWelcome(){
		return MAINURL_DEFAULT+"welcome/";
	}

	public static String getUrlFullscreen() {
		return MAINURL_DEFAULT + "ads_fullscreen/";
	}
		
	public static String getUrlStation(){
		return MAINURL+"staion/";
	}
		
	public static String getUrlNowPlaying(){
		return MAINURL+"now_playing/";
	}
	/**
	 * The id follows the trailing slash directly, so id "7" gives MAINURL + "now_playing/7".
	 */
	public static String getUrlNowPlaying(String id){
		return MAINURL+"now_playing/"+id;
	}
	public static String getUrlNowPlayingCallDj(String id){
		return MAINURL+"now_playing/call_dj/"+id;
	}
	public static String getUrNowPlayinglMv(String id){
		return MAINURL+"now_playing/mv/"+id;
	}
	public static String getUrlNowPlayingShopping(String id){
		return MAINURL+"now_playing/shopping/"+id;
	}
	public static String getUrlNowPlayingLyric(String id){
		return MAINURL+"now_playing/lyric/"+id;
	}
	public static String getUrlNowPlayingFeeling(String id){
		return MAINURL+"now_playing/feeling/"+id;
	}
	public static String getUrlPromotion(){
		return MAINURL+"promotion/";
	}
	/**
	 * The station id from Constants is read on each call and placed before the path, so station id
	 * 12 gives MAINURL + "12/ldr/".
	 */
	public static String getUrlLDR(){
		return MAINURL+ Constants.cRadioStation_Id +"/ldr/";
	}
	public static String getUrlWebcam1(){
		return MAINURL+"webcam1/";
	}
	public static String getUrlWebcam2(){
		return MAINURL+"webcam2/";
	}
	public static String getUrlVDO(){
		return MAINURL+"video/";
	}
	/**
	 * Chart getters append the tag straight after "chart/" or a sub-path such as "chart/mv/", with
	 * no escaping.
	 */
	public static String getUrlChart(String tag){
		return MAINURL+"chart/"+tag;
	}
	public static String getUrlChartListen(String tag){
		return MAINURL+"chart/listen/"+tag;
	}
	public static String getUrlChartMV(String tag){
		return MAINURL+"chart/mv/"+tag;
	}
	public static String getUrlChartLyric(String tag){
		return MAINURL+"chart/lyric/"+tag;
	}
	public static String getUrlChartShopping(String tag){
		return MAINURL+"chart/shopping/"+tag;
	}
	public static String getUrlChartShare(String tag){
		return MAINURL+"chart/share/"+tag;
	}
	/**
	 * These voice DJ and chat paths have no trailing slash, unlike most paths here, so appended
	 * segments need their own leading slash.
	 */
	public static String getUrlVoiceDj(){
		return MAINURL+"voice_dj";
	}
	public static String getUrlVoiceDjSend(){
		return MAINURL+"voice_dj/send";
	}
	public static String getUrlChat(){
		return MAINURL+"chat";
	}
	public static String getUrlChatSend(){
		return MAINURL+"chat/send";
	}
	public static String getUrlMember(){
		return MAINURL+"member/";
	}
	public static String getUrlSettings(){
		return MAINURL+"settings/";
	}
	public static String getUrlMemberlogin(){
		return MAINURL+"member/login/";
	}
	public static String getUrlMemberFB(){
		return MAINURL+"member/facebook/";
	}
	public static String getUrlMemberRegister(){
		return MAINURL+"member/register/";
	}
	public static String getUrlForget(){
		return MAINURL+"member/forget_password/";
	}
	public static String getUrlHelp(){
		return MAINURL+"help/";
	}
	public static String getUrlSocial(){
		return MAINURL+"social/";
	}

}
