package server;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Part of the server stand-in: users by phone, the SMS codes (an SMS-gateway stand-in that prints
 * each code) and the login sessions behind the session cookie.
 */
public class Accounts {

    static final String COOKIE_NAME = "XSTSESSION";

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Map<String, Object>> usersByPhone = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> sessions = new HashMap<>();

    /**
     * Reads a phone the way the app's DESEncoder.encryptMobile sends it: DES (ECB, PKCS5) under
     * the key's first 8 bytes, then Base64. Null when it does not decrypt.
     */
    static String decryptPhone(String sent, String key) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(sent)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Makes a 6-digit code for the phone, prints it as the SMS would carry it, and returns it. */
    synchronized String sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[server stand-in] SMS to " + phone + ": code " + code);
        return code;
    }

    /** Checks and uses up the phone's code; on success returns the user (made on first login). */
    synchronized Map<String, Object> login(String phone, String code) {
        if (phone == null || code == null || !code.equals(codes.get(phone))) {
            return null;
        }
        codes.remove(phone);
        Map<String, Object> user = usersByPhone.get(phone);
        if (user == null) {
            user = new LinkedHashMap<>();
            user.put("userId", Store.newId());
            user.put("userName", phone);
            user.put("nickName", phone);
            user.put("mobile", phone);
            user.put("rongToken", UUID.randomUUID().toString());
            user.put("icon", "");
            user.put("gender", "");
            user.put("familyGroupId", "");
            user.put("regTime", String.valueOf(System.currentTimeMillis()));
            usersByPhone.put(phone, user);
        }
        return user;
    }

    /** A new session for the user: the cookie value the app sends back. */
    synchronized String openSession(Map<String, Object> user) {
        String id = new java.math.BigInteger(130, random).toString(32);
        sessions.put(id, user);
        return COOKIE_NAME + "=" + id;
    }

    synchronized void closeSession(String cookieHeader) {
        sessions.remove(sessionId(cookieHeader));
    }

    synchronized void endSessions(String phone) {
        sessions.values().removeIf(u -> phone.equals(u.get("mobile")));
    }

    /** The user of the session named by a Cookie header, or null. */
    synchronized Map<String, Object> user(String cookieHeader) {
        String id = sessionId(cookieHeader);
        return id == null ? null : sessions.get(id);
    }

    synchronized Map<String, Object> byPhone(String phone) {
        return usersByPhone.get(phone);
    }

    synchronized Map<String, Object> byId(String userId) {
        for (Map<String, Object> u : usersByPhone.values()) {
            if (String.valueOf(userId).equals(u.get("userId"))) {
                return u;
            }
        }
        return null;
    }

    synchronized Iterable<Map<String, Object>> all() {
        return new java.util.ArrayList<>(usersByPhone.values());
    }

    private static String sessionId(String cookieHeader) {
        if (cookieHeader == null) {
            return null;
        }
        for (String part : cookieHeader.split(";")) {
            String p = part.trim();
            if (p.startsWith(COOKIE_NAME + "=")) {
                return p.substring(COOKIE_NAME.length() + 1);
            }
        }
        return null;
    }
}
