/*
 * Builds request URLs for the music service's HTTP API from configured URL templates, downloads
 * each response into a cache file and parses the XML into result objects. Almost every call goes
 * through getObjectFromNetwork, which adds device headers, optional language, platform and session
 * parameters, and proxy settings, then parses the file with the shared XML parser. It broadcasts a
 * session-expired intent when the parsed object carries error code 11. The public wrappers fill
 * %%name%% placeholders in templates read from the application's PropertyBean, and most catch
 * every exception and return null, so callers must treat null as failure. Login also reads a
 * stored encrypted key through DBHelper, may generate an RSA key pair, and writes the returned
 * properties into the PropertyBean before registering the device token.
 */
package com.gt.musicholic.manager;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.common.tools.http.ConnectionException;
import com.common.tools.http.InvalidNetworkException;
import com.common.tools.log.Log;
import com.common.tools.util.FileUtil;
import com.gt.musicholic.MusicholicApplication;
import com.gt.musicholic.db.DBHelper;
import com.gt.musicholic.exception.ResponseException;
import com.gt.musicholic.http.MusicholicHttpClient;
import com.gt.musicholic.parser.MusicholicXMLParser;
import com.gt.musicholic.pojo.PropertyBean;
import com.gt.musicholic.pojo.api.MusicholicError;
import com.gt.musicholic.pojo.api.browse.AlbumListByArtistInOnlineStore;
import com.gt.musicholic.pojo.api.browse.ArtistListInOnlineStore;
import com.gt.musicholic.pojo.api.browse.BrowsePage;
import com.gt.musicholic.pojo.api.browse.SongsListByAlbum;
import com.gt.musicholic.pojo.api.common.Mvlist;
import com.gt.musicholic.pojo.api.common.Playlist;
import com.gt.musicholic.pojo.api.common.PlaylistSummary;
import com.gt.musicholic.pojo.api.common.Result;
import com.gt.musicholic.pojo.api.common.UserList;
import com.gt.musicholic.pojo.api.login.CheckIsIphoneCslUserResult;
import com.gt.musicholic.pojo.api.login.Login;
import com.gt.musicholic.pojo.api.login.NetworkCheckingResult;
import com.gt.musicholic.pojo.api.sharePlaylist.SharedUserPlaylist;
import com.gt.musicholic.util.CommonUtil;
import com.gt.musicholic.util.Utility;
import com.gt.security.SecurityRSA;

import java.net.URLEncoder;

public class MusicholicApiManager {
    private final static String TAG = "MusicholicApiManager";
    /**
     * One parser instance is reused by every call on this manager, including parseXmlFile.
     */
    private MusicholicXMLParser musicholicXMLParser = new MusicholicXMLParser();

    /**
     * Supplies the property bean, shared preferences, thumbnail sizes, login result and the
     * context for cache files and broadcasts; every instance method depends on it being non-null.
     */
    private MusicholicApplication application;

    public MusicholicApiManager(MusicholicApplication application) {
        this.application = application;
    }

    /**
     * Unlike the other calls, fetches a fixed URL directly with no extra headers, parameters or
     * session check, and deletes its cache file once parsing is done.
     */
    public SharedUserPlaylist getMostSharedUserPlaylist() throws ConnectionException, InvalidNetworkException,
            ResponseException {
        // This cache file sits at the cache root rather than under Musicholic_cache, and it is
        // removed at the end.
        String filePath = FileUtil.createCacheFile("getMostSharedUserPlaylist.xml", application);
        String url = "http://api.example/musicholic_cms/musicholic_api/playlist.do?method=mostSharedUserPlaylist&offset=0&size=3";

        MusicholicHttpClient httpClient = new MusicholicHttpClient(url, application);
        httpClient.get(filePath);

        SharedUserPlaylist sharedUserPlaylist = musicholicXMLParser.parseSharedUserPlaylist(filePath);

        Log.i(TAG, " sharedUserPlaylist >>>  " + sharedUserPlaylist);

        FileUtil.deleteFile(filePath);

        return sharedUserPlaylist;
    }

    // ========================
    // Get image url api
    // =========================

    public static String addParamToUrl(String url, String key, String value) {
        // Joins key and value with '=' without encoding either, so callers must pass values
        // already safe for a query string.
        return addParamToUrl(url, key + "=" + value);
    }

    public static String addParamToUrl(String url, String param) {
        String ret;

        // The test is > 0 rather than >= 0, so a '?' at index 0 is treated as no query and a
        // second '?' is appended.
        if (url.indexOf('?') > 0) {
            ret = url + "&";
        } else {
            ret = url + "?";
        }

        return ret + param;
    }

    /**
     * Appends language, platform, sid and msisdn, in that order, directly to the URL string; it is
     * the string form of the isAdornUrl branch in getObjectFromNetwork.
     */
    public String addAdornParamToUrl(String url) {
        // Falls back to "en" when no SettingManager exists or asking it throws; only a successful
        // non-English answer switches the value to "b5".
        String la = "en";
        if (SettingManager.getInstance() != null) {
            try {
                if (!SettingManager.getInstance().isLangugeEnglish()) {
                    la = "b5";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String ret;

        ret = addParamToUrl(url, "language", la);
        ret = addParamToUrl(ret, "platform", PropertyBean.getPlatform());
        // Values go in unencoded, and a null sid or msisdn is concatenated as the text "null".
        ret = addParamToUrl(ret, "sid", application.getPropertyBean().getSid());
        ret = addParamToUrl(ret, "msisdn", application.getPropertyBean().getMsisdn());

        return ret;
    }

    /**
     * Returns null when the template property is absent; otherwise appends the song id, the
     * application's thumbnail frame size and PNG output, without the adorn parameters that the
     * artist variant adds.
     */
    public String getAlbumImageUrlBySongId(String songId) {
        String baseUrl = application.getPropertyBean().getProperty(
                "URL_API_get_album_image_by_song_id");

        if (baseUrl == null) {
            return null;
        }

        // Parameters start with '&' rather than going through addParamToUrl, so the template must
        // already hold a query string.
        return baseUrl + "&songId=" + songId + "&frameWidth="
                + (application.getNetworkThumnailWidth()) + "&frameHeight="
                + (application.getNetworkThumnailHeight()) + "&outputFormat=PNG";
    }

    public String getArtistImageUrlByArtistId(String artistId) {
        String baseUrl = application.getPropertyBean().getProperty(
                "URL_API_get_artist_image");

        if (baseUrl == null) {
            return null;
        }

        String ret = baseUrl + "&artistId=" + artistId + "&frameWidth="
                + (application.getNetworkThumnailWidth()) + "&frameHeight="
                + (application.getNetworkThumnailHeight()) + "&outputFormat=PNG";
        // Language, platform, sid and msisdn are added after the frame parameters.
        ret = addAdornParamToUrl(ret);
        return ret;
    }

    /**
     * Rewrites only the two exact frame-size substrings to 300x300, so
     * "...&frameWidth=90&frameHeight=90&outputFormat=PNG" becomes
     * "...&frameWidth=300&frameHeight=300&outputFormat=PNG"; any other size or parameter order
     * passes through unchanged.
     */
    public String changeAlbumImageUrl(String url) {
        if (url == null) {
            return null;
        }
        url = url.replace("&frameWidth=90&frameHeight=90", "&frameWidth=300&frameHeight=300");
        url = url.replace("&frameWidth=50&frameHeight=50", "&frameWidth=300&frameHeight=300");
        return url;
    }

    /**
     * The subscribe URL from PropertyBean is a format string whose first two %s slots receive the
     * device id from CommonUtil.getIMEI and the stored SPKEY_LANGUAGE preference, which defaults
     * to "b5" when unset.
     */
    public String getClientSubscribeUrl() {
        SharedPreferences sp = application.getDefaultSharePreferences();
        String udid = CommonUtil.getIMEI(application);
        String lang = sp.getString("SPKEY_LANGUAGE", "b5");

        String url = PropertyBean.getClientSubscribeUrl();

        return String.format(url, udid, lang);
    }

    /**
     * Convenience overload with no proxy and with msisdn included whenever the URL is adorned.
     */
    public Object getObjectFromNetwork(String url, String[] keys, String[] values, Class<?> cls,
            String cacheFileName, boolean isAdornUrl)
            throws ConnectionException, InvalidNetworkException, ResponseException,
            Exception {
        return getObjectFromNetwork(url, keys, values, cls, cacheFileName, isAdornUrl, false, true);
    }

    /**
     * Every wrapper hands over a URL and the class to parse into, and gets back whatever the
     * parser returns, which may be an error object rather than an instance of cls. keys and values
     * are parallel arrays, so values must be at least as long as keys.
     */
    public Object getObjectFromNetwork(String url, String[] keys, String[] values, Class<?> cls,
            String cacheFileName, boolean isAdornUrl, boolean isProxy, boolean isAddMsisdn)
            throws ConnectionException, InvalidNetworkException, ResponseException,
            Exception {
        try {
            // Cache file names are fixed per wrapper, so each call overwrites the previous
            // download with the same name, and the file is left in place after parsing.
            String filePath = FileUtil.createCacheFile("Musicholic_cache/" + cacheFileName,
                    application);
            MusicholicHttpClient httpClient = new MusicholicHttpClient(url, application);
            // Both headers carry the device model, as "MRS-" followed by Build.MODEL.
            httpClient.addHeader("MRS_HANDSET", "MRS-" + Build.MODEL);
            httpClient.addHeader("User-Agent", "MRS-" + Build.MODEL);
            // This parameter is sent on every request, whatever the other flags are.
            httpClient.addParam("allowWiFi", "true");

            // A null keys array skips the loop; values is indexed by the same i, so a shorter
            // values array throws ArrayIndexOutOfBoundsException, which the catch below logs and
            // rethrows.
            if (keys != null) {
                for (int i = 0; i < keys.length; i++) {
                    // 处理时候添加encode
                    httpClient.addParamEncode(keys[i], values[i]);
                }
            }

            // Adds the same language, platform, sid and optional msisdn as addAdornParamToUrl, but
            // as client parameters rather than URL text; isAddMsisdn is read only inside this
            // branch.
            if (isAdornUrl) {
                String la = "en";
                if (SettingManager.getInstance() != null) {
                    try {
                        if (!SettingManager.getInstance().isLangugeEnglish()) {
                            la = "b5";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                httpClient.addParam("language", la);
                httpClient.addParam("platform", PropertyBean.getPlatform());

                // Logs only whether the session id is set, never its value.
                Log.i(TAG,
                        "getObjectFromNetwork>>>application.getPropertyBean().getSid() is "
                                + (application.getPropertyBean().getSid() == null ? "null" : "set"));
                httpClient.addParam("sid", application.getPropertyBean().getSid());

                if (isAddMsisdn) {
                    httpClient.addParam("msisdn", application.getPropertyBean().getMsisdn());
                }
            }

            // Proxy host and port come from static PropertyBean settings.
            if (isProxy) {
                httpClient.setupProxy(PropertyBean.getProxyHost(), PropertyBean.getProxyPort());
            }

            // Downloads the response body into filePath; network and response failures surface as
            // the exceptions caught below.
            httpClient.get(filePath);

            // The file is read back only to log its length.
            String xml = FileUtil.readFile(filePath);
            Log.i("xml", "xml   >>>>   " + (xml == null ? "null" : xml.length() + " chars"));

            Object obj = musicholicXMLParser.parseObjectWithXML(filePath, cls);

            // Stays -1 when the parsed object is neither a MusicholicError nor a Result, so other
            // result types never trigger the session broadcast.
            int errorCode = -1;
            if (obj instanceof MusicholicError) {
                errorCode = ((MusicholicError)obj).getErrorCodeInt();
            } else if (obj instanceof Result) {
                errorCode = ((Result)obj).getErrorCodeInt();
            }

            // error code 11 means the session has expired
            if (errorCode == 11) {
                Log.e(TAG, "Session is expire!");

                // The object is still returned after the broadcast, so callers also receive the
                // error object.
                application.sendBroadcast(new Intent("com.gt.musicholic.session_expire"));
            }

            return obj;
        } catch (ConnectionException e) {
            e.printStackTrace();
            Log.e(TAG, "getObjectFromNetwork>>>e=" + e.toString());
            throw e;
        } catch (InvalidNetworkException e) {
            e.printStackTrace();
            Log.e(TAG, "getObjectFromNetwork>>>e=" + e.toString());
            throw e;
        } catch (ResponseException e) {
            e.printStackTrace();
            Log.e(TAG, "getObjectFromNetwork>>>e=" + e.toString());
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "getObjectFromNetwork>>>e=" + e.toString());
            throw e;
        }
    }

    /**
     * Plain request with no parameters and no adornment; any failure, including a response parsed
     * into another type that fails the cast, yields null.
     */
    public NetworkCheckingResult checkNetworkWhetherInternal() {
        String url = PropertyBean.getCheckNetworkWhetherInternalURL();

        NetworkCheckingResult result = null;

        try {
            result = (NetworkCheckingResult)getObjectFromNetwork(url, null, null,
                    NetworkCheckingResult.class, "checkNetworkWhetherInternal.xml", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Sends the device id as the encoded udid parameter and passes isProxy through, so the check
     * can go through the configured proxy; returns null on any failure.
     */
    public CheckIsIphoneCslUserResult checkIsIphoneCslUser(boolean isProxy) {
        String url = PropertyBean.getCheckIsIphoneCslUserURL();

        CheckIsIphoneCslUserResult result = null;

        try {
            // get udid
            String udid = CommonUtil.getIMEI(application);
            // set params
            String[] keys = new String[] {
                "udid"
            };
            String[] values = new String[] {
                udid
            };
            // get from network
            result = (CheckIsIphoneCslUserResult)getObjectFromNetwork(url, keys, values,
                    CheckIsIphoneCslUserResult.class, "checkIsIphoneCslUser.xml", false, isProxy,
                    true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns true only when a Result comes back with a success status; a null result, another
     * response type or any exception all give false.
     */
    public boolean uploadDeviceToken(String userId, String token) {
        String url = PropertyBean.getUploadDeviceTokenURL();

        try {
            // get udid
            String udid = CommonUtil.getIMEI(application);
            // set params
            String[] keys = new String[] {
                    "user_id", "udid", "token"
            };
            String[] values = new String[] {
                    userId, udid, token
            };

            // get from network
            Result result = (Result)getObjectFromNetwork(url, keys, values, Result.class,
                    "uploadDeviceToken.xml", false, false, true);
            if (result != null && result.isStatusSuccess()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    // =================
    // Login api
    // =================

    public Login parseLogin() {
        // The short overloads map login modes onto flags: plain login, a proxy login, and a free
        // trial that uses the udid login URL.
        return parseLogin(false, false, false);
    }

    public Login parseLoginWithCslSim() {
        return parseLogin(true, false, false);
    }

    public Login parseLoginWithFreeTrial() {
        return parseLogin(false, true, true);
    }

    /**
     * Routes to the full overload with no account login and no lite version.
     */
    private Login parseLogin(boolean isProxy, boolean isUrlLoginByUdid, boolean isFreeTrial) {
        return parseLogin(isProxy, isUrlLoginByUdid, false, false, null, null, isFreeTrial);
    }

    /**
     * Lite version uses the udid login URL and the same "0" database as the free trial.
     */
    public Login parseLoginWithLiteVersion() {
        return parseLogin(false, true, false, true, null, null, false);
    }

    /**
     * Account login uses the plain login URL, adds logintype=all with the URL-encoded msisdn and
     * password, and turns off isAddMsisdn.
     */
    public Login parseLoginWithAccount(String account, String password) {
        return parseLogin(false, false, true, false, account, password, false);
    }

    /**
     * Builds the login URL in a fixed order: optional RSA public key, version, udid, platform,
     * then mode parameters. It fetches and parses a Login, applies its properties to the
     * PropertyBean and then registers the device token, returning null if any step throws or the
     * token upload fails.
     */
    public Login parseLogin(boolean isProxy, boolean isUrlLoginByUdid, boolean isLoginMMP,
            boolean isLoginLiteVersion, String account, String password, boolean isFreeTrial) {
        String url = application.getPropertyBean().getProperty(
                isUrlLoginByUdid ? "URL_API_login_by_udid"
                        : "URL_API_login");
        String version = application.getPropertyBean().getVersionName();

        // using RSA
        SecurityRSA rsa = null;
        try {
            // Picks which user database to check for a stored key: the "0" database for free trial
            // or lite version, the account's database when a non-empty account is given, and
            // otherwise the last one used.
            String lastLoginDbName = null;
            if (isFreeTrial || isLoginLiteVersion) {
                lastLoginDbName = MusicholicApplication.getDbName(null, "0");
            } else {
                if (account != null && !"".equals(account)) {
                    lastLoginDbName = MusicholicApplication.getDbName(account);
                } else {
                    lastLoginDbName = application.getLastLoginDbName();
                }
            }

            // a new key pair is only needed when no encrypted key is stored yet
            boolean isNeedRsa = false;
            if (lastLoginDbName == null) {
                isNeedRsa = true;
            } else {
                // Opens the database only long enough to read the stored key, and shuts it down
                // before any network work.
                DBHelper.init(application, lastLoginDbName);
                String tmpEk = DBHelper.getInstance().getEncryptedKey();
                DBHelper.shutdown();
                // A null, empty or whitespace-only key counts as missing.
                if (tmpEk == null || "".equals(tmpEk.trim())) {
                    isNeedRsa = true;
                }
            }

            // Generates a 2048-bit pair and sends the public key's private flag, modulus, exponent
            // and length in their toString form. If generation fails, the error is logged and
            // login continues without these parameters, with the SecurityRSA instance still
            // attached to the result.
            if (isNeedRsa) {
                rsa = new SecurityRSA();
                int keyLength = 2048;
                try {
                    rsa.generateRSAKeyPair(keyLength);

                    String modulus = rsa.getPublicKey().getModulus().toString();
                    String exponent = rsa.getPublicKey().getExponent().toString();

                    boolean isPrivate = rsa.getPublicKey().isPrivate();

                    url = url + "&pkeyIsPrivate=" + isPrivate + "&pkeyModulus=" + modulus
                            + "&pkeyExponent=" + exponent + "&pkeyLength=" + keyLength;
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "parseLogin>>>e=" + e.toString());
                }
            }

            // These appends use '&' directly, so the login URL property must already contain a
            // query string; version and udid are not encoded.
            url = url + "&version=" + version;

            url = url + "&udid=" + CommonUtil.getIMEI(application);

            url = addParamToUrl(url, "platform", PropertyBean.getPlatform());

            String urlM = application.getPropertyBean().getProperty(
                    "URL_API_mmp_login");
            Log.i(TAG, "parseLogin>>>urlM=" + urlM);

            if (isLoginMMP) {
                url = url + "&logintype=all";
                // URLEncoder.encode throws on a null account or password, which ends in the outer
                // catch and a null return.
                url = url + "&msisdn=" + URLEncoder.encode(account, "UTF-8");
                url = url + "&password=" + URLEncoder.encode(password, "UTF-8");
            } else if (isLoginLiteVersion) {
                url = url + "&loginType=liteversion";
            }

            // When credentials were appended, the URL is logged as "(hidden)".
            Log.i(TAG, "parseLogin>>url=" + (isLoginMMP ? "(hidden)" : url));

            boolean isAddMsisdn = true;
            if (isLoginMMP) {
                isAddMsisdn = false;
            }
            // A null or differently typed response throws on the cast or on setRsa and ends in the
            // outer catch with null.
            Login result = (Login)getObjectFromNetwork(url, null, null, Login.class, "Login.xml",
                    false, isProxy, isAddMsisdn);
            result.setRsa(rsa);

            Log.i(TAG, "parseLogin>>>result.getProperties()="
                    + (result.getProperties() == null ? "null" : "size is "
                            + result.getProperties().size()));
            // apply the properties returned by login
            application.getPropertyBean().readFromVector(result.getProperties());

            // The returned properties are already applied at this point, so they stay in effect
            // even when the empty-token upload below fails and null is returned.
            String token = "";
            boolean udtResult = uploadDeviceToken(result.getUserId(), token);
            if (!udtResult) {
                result = null;
            }

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    // ======================
    // Library api
    // =====================
    public BrowsePage parseLibrary() {
        // Loads the store front from the URL_onlineStore property through parseBrowsePage.
        String url = application.getPropertyBean().getProperty(
                "URL_onlineStore");

        return parseBrowsePage(url);
    }

    /**
     * Fetches with the adorn parameters. The logging dereferences result and its items, so a null
     * result or a page with null items throws there and the method returns null.
     */
    public BrowsePage parseBrowsePage(String url) {
        BrowsePage result = null;
        try {
            result = (BrowsePage)getObjectFromNetwork(url, null, null, BrowsePage.class,
                    "BrowsePage.xml", true);

            Log.i(TAG, "parseBrowsePage>>>result=" + result);
            Log.i(TAG, "parseBrowsePage>>>result.getItems()=" + result.getItems());
            Log.i(TAG, "parseBrowsePage>>>result.getItems().size()=" + result.getItems().size());
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Fills the type, gender and code placeholders; a null code becomes empty, while a null genre
     * or gender makes replace throw, which is caught and gives null.
     */
    public ArtistListInOnlineStore findArtistsByTypeAndGender(String genre, String gender,
            String code, int offset) {
        ArtistListInOnlineStore result = null;

        try {
            String url = application.getPropertyBean().getProperty(
                    "URL_API_findArtistByTypeAndGender");

            url = url.replace("%%type_id%%", genre);
            url = url.replace("%%gender_id%%", gender);
            url = url.replace("%%code%%", code == null ? "" : code);

            // Any failure, including a missing template property, yields null.
            result = (ArtistListInOnlineStore)getObjectFromNetwork(url, null, null,
                    ArtistListInOnlineStore.class, "findArtistsByTypeAndGender.xml", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same pattern as above, with only the genre and code placeholders.
     */
    public ArtistListInOnlineStore findArtistsByGenre(String genreId, String code, int offset) {
        ArtistListInOnlineStore result = null;

        try {
            String url = application.getPropertyBean().getProperty(
                    "URL_API_findArtistsByGenre");

            url = url.replace("%%genre_id%%", genreId);
            url = url.replace("%%code%%", code == null ? "" : code);

            result = (ArtistListInOnlineStore)getObjectFromNetwork(url, null, null,
                    ArtistListInOnlineStore.class, "findArtistsByGenre.xml", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The artist id fills %%id%%; any failure returns null.
     */
    public AlbumListByArtistInOnlineStore findAlbumsByArtist(int artistId, int offset, int size) {
        AlbumListByArtistInOnlineStore result = null;
        try {
            String url = application.getPropertyBean().getProperty(
                    "URL_API_findAlbumByArtist");

            url = url.replace("%%id%%", String.valueOf(artistId));

            result = (AlbumListByArtistInOnlineStore)getObjectFromNetwork(url, null, null,
                    AlbumListByArtistInOnlineStore.class, "AlbumListByArtistInOnlineStore.xml",
                    true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The album id fills %%id%% in the same way; any failure returns null.
     */
    public SongsListByAlbum findSongsByAlbum(int albumId, int offset, int size) {
        SongsListByAlbum result = null;
        try {
            String url = application.getPropertyBean().getProperty(
                    "URL_API_findSongsByAlbum");

            url = url.replace("%%id%%", String.valueOf(albumId));

            result = (SongsListByAlbum)getObjectFromNetwork(url, null, null,
                    SongsListByAlbum.class, "SongsListByAlbum.xml", true);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Uses the PropertyBean constant as the property key and %%artist_id%% as the placeholder, and
     * writes to the same cache file name as findSongsByAlbum.
     */
    public SongsListByAlbum findNoAlbumSongsByArtist(int artistId, int offset, int size) {
        SongsListByAlbum result = null;
        try {
            String url = application.getPropertyBean().getProperty(
                    PropertyBean.URL_API_findNoAlbumSongsByArtist);

            url = url.replace("%%artist_id%%", String.valueOf(artistId));
            result = (SongsListByAlbum)getObjectFromNetwork(url, null, null,
                    SongsListByAlbum.class, "SongsListByAlbum.xml", true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * A non-null playlistId selects by id and blanks %%code%%; otherwise the id is blanked and the
     * name, encoded with Utility.encode, fills %%code%%, or empty when the name is null. For
     * example, playlistId 7 gives %%playlist_id%% = "7" and %%code%% = "".
     */
    public Playlist findSongsInSystemPlaylist(Integer playlistId, String searchByName, int offset,
            int size) {
        Playlist result = null;
        try {
            String url = application.getPropertyBean().getProperty(
                    "URL_API_findSystemSongsOfPlaylist");

            if (playlistId != null) {
                url = url.replace("%%playlist_id%%", String.valueOf(playlistId));
                url = url.replace("%%code%%", "");
            } else {
                url = url.replace("%%playlist_id%%", "");
                url = url.replace("%%code%%", searchByName == null ? "" : Utility.encode(searchByName));
            }

            result = (Playlist)getObjectFromNetwork(url, null, null, Playlist.class,
                    "Playlist.xml", true);
            // adjust runs only after a successful parse; a null result throws here and turns into
            // a null return.
            result.adjust(application);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Same fetch for a user playlist id, also adjusted against the application before returning.
     */
    public Playlist findSongsInUserPlaylist(int userPlaylistId, int offset, int size) {
        Playlist result = null;
        try {
            String url = application.getPropertyBean().getProperty(
                    "URL_API_findUserSongsOfPlaylist");

            url = url.replace("%%playlist_id%%", String.valueOf(userPlaylistId));

            result = (Playlist)getObjectFromNetwork(url, null, null, Playlist.class,
                    "Playlist.xml", true);
            result.adjust(application);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Same fetch-then-adjust shape as the playlist calls, with no placeholders to fill.
     */
    public UserList findPeoplesAreListening(int offset, int size) {
        UserList result = null;
        try {
            String url = application.getPropertyBean().getProperty(
                    "URL_API_findWhatPeopleAreListening");

            result = (UserList)getObjectFromNetwork(url, null, null, UserList.class,
                    "findPeoplesAreListening.xml", true);

            result.adjust(application);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Only the keyword is filled, encoded with Utility.encode; the genre, type and gender filters
     * are set to empty.
     */
    public ArtistListInOnlineStore searchArtistsByKeyword(String keyword, int offset, int size) {
        ArtistListInOnlineStore result = null;
        try {
            String url = application.getPropertyBean().getProperty(
                    "URL_API_fulltextSearchArtist");

            url = url.replace("%%keyword%%", Utility.encode(keyword));
            url = url.replace("%%genre_id%%", "");
            url = url.replace("%%type_id%%", "");
            url = url.replace("%%gender%%", "");

            result = (ArtistListInOnlineStore)getObjectFromNetwork(url, null, null,
                    ArtistListInOnlineStore.class, "searchArtistsByKeyword.xml", true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Encodes the keyword into the song search template; any failure returns null.
     */
    public SongsListByAlbum searchSongsByKeyword(String keyword, int offset, int size) {
        SongsListByAlbum result = null;
        try {
            String url = application.getPropertyBean().getProperty(
                    "URL_API_fulltextSearchSong");

            url = url.replace("%%keyword%%", Utility.encode(keyword));

            result = (SongsListByAlbum)getObjectFromNetwork(url, null, null,
                    SongsListByAlbum.class, "searchSongsByKeyword.xml", true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Encodes the keyword into the album search template; any failure returns null.
     */
    public AlbumListByArtistInOnlineStore searchAlbumsByKeyword(String keyword, int offset, int size) {
        AlbumListByArtistInOnlineStore result = null;
        try {
            String url = application.getPropertyBean().getProperty(
                    "URL_API_fulltextSearchAlbum");

            url = url.replace("%%keyword%%", Utility.encode(keyword));

            result = (AlbumListByArtistInOnlineStore)getObjectFromNetwork(url, null, null,
                    AlbumListByArtistInOnlineStore.class, "searchAlbumsByKeyword.xml", true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Appends the device id as udid with '&' onto the configured URL, so that property must
     * already contain a query; the response is parsed as MusicholicError, and null is returned on
     * failure.
     */
    public MusicholicError registFreePlan() {
        String imei = CommonUtil.getIMEI(application);
        Log.i(TAG, " imei >>>>>  " + imei);
        MusicholicError value = null;

        try {

            StringBuffer url = new StringBuffer();
            String urlRegistFreePlans = application.getPropertyBean().getProperty(
                    "URL_API_iPhone_free_register");
            url.append(urlRegistFreePlans);
            url.append("&udid=" + imei);

            value = (MusicholicError)getObjectFromNetwork(url.toString(), null, null,
                    MusicholicError.class, "registFreePlan.xml", true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }
    
    /**
     * Same id-or-code choice as findSongsInSystemPlaylist, but without an adjust step.
     */
    public Mvlist findMvsInSystemMvlist(Integer mvlistId, String code, int offset, int size) {
        Mvlist result = null;
        
        try {
            String url = application.getPropertyBean().getProperty("URL_API_findSystemMvsOfMvlist");
            
            if (mvlistId != null) {
                url = url.replace("%%mvlist_id%%", String.valueOf(mvlistId));
                url = url.replace("%%code%%", "");
            } else {
                url = url.replace("%%mvlist_id%%", "");
                url = url.replace("%%code%%", code == null ? "" : Utility.encode(code));
            }
            
            result = (Mvlist)getObjectFromNetwork(url, null, null, Mvlist.class, "Mvlist.xml", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return result;
    }

    /**
     * Takes the status and sharing flag from the current login result, falling back to "" and
     * false, so only the nickname changes.
     */
    public Result updateMyInfo(String nickname) {
        String myStatus = "";
        boolean isSharingMyListening = false;
        if (application.getLoginResult() != null && application.getLoginResult().getUserStatus() != null) {
            myStatus = application.getLoginResult().getUserStatus();
        }
        if (application.getLoginResult() != null) {
            isSharingMyListening = application.getLoginResult().isSharingMyListening();
        }
        return updateMyInfo(nickname, myStatus, isSharingMyListening);
    }

    /**
     * Keeps the current nickname and status, each turned into "" when missing, so only the sharing
     * flag changes and the three-argument overload never sees null from here.
     */
    public Result updateMyInfoOnlyShareMyListening(boolean isSharingMyListening) {
        String nickname = "", myStatus = "";
        if (application.getLoginResult() != null) {
            nickname = application.getLoginResult().getUserNickname();
            myStatus = application.getLoginResult().getUserStatus();
        }

        if (nickname == null) {
            nickname = "";
        }
        if (myStatus == null) {
            myStatus = "";
        }

        return updateMyInfo(nickname, myStatus, isSharingMyListening);
    }

    /**
     * Requires a non-null nickname and status, and otherwise logs and returns null without a
     * request. Both are encoded with Utility.encode, and the flag becomes "true" or "false" before
     * the template is filled.
     */
    public Result updateMyInfo(String nickname, String myStatus, boolean isSharingMyListening) {
        Result result = null;
        if (nickname != null && myStatus != null) {
            int generator = 0;
            String isSharingMyListeningString = "true";

            if (!isSharingMyListening) {
                isSharingMyListeningString = "false";
            }

            nickname = Utility.encode(nickname);
            myStatus = Utility.encode(myStatus);
            if (generator == 0) {
                try {
                    String url = application.getPropertyBean().getProperty(
                            "URL_API_updateUserInfo");

                    url = url.replace("%%nickname%%", nickname);
                    url = url.replace("%%status%%", myStatus);
                    url = url.replace("%%isSharingMyListening%%", isSharingMyListeningString);

                    result = (Result)getObjectFromNetwork(url, null, null, Result.class,
                            "updateMyInfo.xml", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.e(TAG, "updateMyInfo>>>nickname==null || myStatus==null");
        }

        return result;
    }

    /**
     * Passes songId and accessToken as encoded request parameters instead of template
     * placeholders.
     */
    public Result shareFirstPlayedSong(String songId, String accessToken) {
        Result result = null;
        try {
            String url = application.getPropertyBean().getProperty(
                    "URL_API_share_first_played_song");

            String[] keys = new String[] {
                    "song_id", "facebookToken"
            };
            String[] values = new String[] {
                    songId, accessToken
            };

            result = (Result)getObjectFromNetwork(url, keys, values, Result.class,
                    "shareFirstPlayedSong.xml", true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * fbId and message are encoded with Utility.encode, while songId goes into the template raw.
     */
    public Result dedicateSongToFriend(String songId, String fbId, String message, String fbToken) {
        Result result = null;
        try {
            String url = application.getPropertyBean().getProperty(
                    "URL_API_dedicationSong");

            url = url.replace("%%songId%%", songId);
            url = url.replace("%%receiver%%", Utility.encode(fbId));
            url = url.replace("%%message%%", Utility.encode(message));
            // %3D is the percent-encoded '=', so the placeholder receives the text access_token%3D
            // followed by the raw token.
            url = url.replace("%%access_token%%", "access_token%3D" + fbToken);

            result = (Result)getObjectFromNetwork(url, null, null, Result.class,
                    "dedicateSongToFriend.xml", true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Always goes through the configured proxy, with adornment and msisdn.
     */
    public MusicholicError checkWhetherRoaming() {
        String url = application.getPropertyBean().getProperty(
                "URL_API_checkIsFromNonRoamingToRoaming");
        MusicholicError error = null;

        try {
            error = (MusicholicError)getObjectFromNetwork(url, null, null, MusicholicError.class,
                    "checkWhetherRoaming.xml", true, true, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return error;
    }

    /**
     * Adorns the URL string through the application's manager and then passes isAdornUrl false, so
     * language, platform, sid and msisdn appear once, in the URL, with msisdn included even though
     * isAddMsisdn is false.
     */
    public PlaylistSummary loadPlaylistSummaryFromNetwork() {
        PlaylistSummary result = null;

        String url = application.getPropertyBean().getProperty(
                "URL_API_findListOfPlaylist");
        url = application.getMusicholicApiManager().addAdornParamToUrl(url);

        try {
            result = (PlaylistSummary)getObjectFromNetwork(url, null, null, PlaylistSummary.class,
                    "loadPlaylistSummaryFromNetwork.xml", false, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Parses an already downloaded file into cls with the shared parser; errors are logged and
     * give null, with no network call and no session check.
     */
    public Object parseXmlFile(String filePath, Class<?> cls) {
        Object obj = null;
        try {
            obj = musicholicXMLParser.parseObjectWithXML(filePath, cls);
        } catch (Exception e) {
            Log.e(TAG, "parseXmlFile>>>e=" + e.toString());
        }

        return obj;
    }

}
