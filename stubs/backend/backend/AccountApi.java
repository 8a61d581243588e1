// Backend stand-in (test code): the account side of the REST API: device registration (checking
// the Tuned-HMAC header the way the app's HmacSigner makes it), OAuth tokens, e-mail/password and
// third-party login and registration (a verified msisdn or the Firebase ID token of one signs in,
// a new one signs up), OTP request and validation (codes go to the log as SMS or e-mail), forgot
// password (a link to ExternalApi's reset page goes to the log as e-mail), profile, settings,
// preferred tags, content languages, promo codes, terms, version check, translations, app images
// and push tokens.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static backend.Call.ApiError;
import static backend.State.num;
import static backend.State.objects;
import static backend.State.str;
import static backend.State.strings;

final class AccountApi {
    private final State s;
    private final Models m;

    AccountApi(State state, Models models) {
        this.s = state;
        this.m = models;
    }

    void register(BackendServer r) {
        r.api("POST", "token", this::token);
        r.api("PUT", "users/registerbydevice", this::registerByDevice);
        r.api("GET", "users/requestotp", this::requestOtp);
        r.api("GET", "users/validateotp", this::validateOtp);
        r.api("POST", "users/forgot-password", this::forgotPassword);
        r.api("GET", "users/checkemailavailability", this::checkEmail);
        r.api("PUT", "users/thirdpartylogin", this::thirdPartyLogin);
        r.api("PUT", "users/thirdpartyregistration", this::thirdPartyRegistration);
        r.api("PUT", "users/thirdpartyprofile", this::thirdPartyProfile);
        r.api("PUT", "users/socialconnect", this::socialConnect);
        r.api("POST", "users/me/device", this::authDevice);
        r.api("POST", "users/login", this::addLogin);
        r.api("GET", "users/{id}/profile", this::profile);
        r.api("GET", "users/{id}", this::profileContext);
        r.api("GET", "users/{id}/settings", this::settings);
        r.api("GET", "users/{id}/preferred-tags", this::preferredTags);
        r.api("PUT", "users/{id}/preferred-tags", this::updatePreferredTags);
        r.api("PATCH", "users/me/details", this::updateDetails);
        r.api("PUT", "users/me/image", this::uploadImage);
        r.api("PUT", "users/updatecontentlanguages", this::updateContentLanguages);
        r.api("POST", "users/redeemvoucher", this::redeemVoucher);
        r.api("GET", "users/me/following", this::following);
        r.api("PUT", "users/me/following/{id}", c -> follow(c, true));
        r.api("DELETE", "users/me/following/{id}", c -> follow(c, false));
        r.api("GET", "users/me/suggest/users", this::suggestedUsers);
        r.api("GET", "users/{id}/terms", this::terms);
        r.api("GET", "users/{id}/acceptterms", this::acceptTerms);
        r.api("PUT", "users/setdevicemessagetoken", this::messageToken);
        r.api("GET", "groups/contentlanguages", c -> contentLanguages());
        r.api("GET", "groups/otpprovider", c -> otpProvider());
        r.api("GET", "groups/terms", c -> Models.lsList(strings(s.settings.getAsJsonObject("groupTerms"))));
        r.api("GET", "application/checkversion", this::checkVersion);
        r.api("GET", "application/translations", this::translations);
        r.api("POST", "application/appimages", this::appImages);
    }

    // ---- tokens ----

    private Object token(Call c) {
        Map<String, List<String>> form = c.form();
        String clientId = first(form, "client_id");
        if (clientId == null || !s.settings.getAsJsonObject("applications").has(clientId)) {
            throw new ApiError(400, "invalid_client", "Unknown client_id " + clientId);
        }
        String grant = first(form, "grant_type");
        String uniqueId = first(form, "unique_id");
        if ("password".equals(grant)) {
            String username = first(form, "username"), password = first(form, "password");
            State.User user = null;
            for (State.User candidate : s.users.values()) {
                for (State.Login login : candidate.logins) {
                    if (login.value.equalsIgnoreCase(String.valueOf(username)) && login.password != null && login.password.equals(password)) user = candidate;
                }
            }
            if (user == null) throw new ApiError(400, "invalid_grant", "The user name or password is incorrect.");
            touchDevice(user, uniqueId);
            s.log("token: password grant for user " + user.id + " (" + username + ")");
            return s.tokens.issue(user, username, uniqueId, clientId);
        }
        if ("refresh_token".equals(grant)) {
            JsonObject pair = s.tokens.refresh(String.valueOf(first(form, "refresh_token")));
            if (pair == null) throw new ApiError(400, "invalid_grant", "The refresh token is invalid or expired.");
            return pair;
        }
        if ("msisdn".equals(grant)) {
            String given = first(form, "msisdn");
            if (given == null) throw ApiError.bad("msisdn is required");
            String msisdn = s.headerEnriched.get(given);
            boolean trusted = msisdn != null;
            if (msisdn == null) msisdn = given;
            String otp = first(form, "otp");
            // the app retries the same code after 604 (the msisdn joins the account first)
            if (!trusted && otp != null && !s.recentlyVerified(msisdn)) {
                // the code sent by SMS, or the ID token of FirebaseUI's phone sign-in
                if (msisdn.equals(firebaseNumber(otp))) s.markVerified(msisdn);
                else checkOtp(msisdn, otp);
                trusted = true;
            }
            if (!trusted && !s.recentlyVerified(msisdn)) throw new ApiError(401, "605", "The msisdn must be verified with a one-time code");
            s.markVerified(msisdn);
            State.User user = s.userByLogin("Msisdn", msisdn);
            if (user == null) throw new ApiError(400, "604", msisdn + "|No account has this msisdn");
            touchDevice(user, uniqueId);
            s.log("token: msisdn grant for user " + user.id + " (" + msisdn + ")");
            return s.tokens.issue(user, msisdn, uniqueId, clientId);
        }
        if ("social".equals(grant)) {
            String platform = first(form, "platform"), socialToken = first(form, "token");
            if (socialToken == null || socialToken.isEmpty()) throw ApiError.bad("token is required");
            State.User user = socialUser(platform == null ? "Facebook" : platform, socialToken);
            touchDevice(user, uniqueId);
            return s.tokens.issue(user, socialToken, uniqueId, clientId);
        }
        throw new ApiError(400, "unsupported_grant_type", "Unknown grant_type " + grant);
    }

    private State.User socialUser(String platform, String socialToken) {
        State.User user = s.userByLogin(platform, socialToken);
        if (user == null) {
            user = s.newUser();
            user.logins.add(new State.Login(platform, socialToken, null));
            user.facebook = true;
            s.log("social sign-up: user " + user.id + " with a " + platform + " login");
        }
        return user;
    }

    private void touchDevice(State.User user, String uniqueId) {
        if (uniqueId == null) return;
        State.Device device = user.devices.stream().filter(d -> d.uniqueId.equals(uniqueId)).findFirst().orElse(null);
        if (device != null) device.lastSeen = System.currentTimeMillis();
    }

    private static String first(Map<String, List<String>> form, String key) {
        List<String> values = form.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    // ---- registration by device ----

    private Object registerByDevice(Call c) throws Exception {
        checkHmac(c);
        JsonObject body = c.jsonObject();
        String uniqueId = str(body, "UniqueId");
        String secret = str(body, "Token");
        if (uniqueId == null || uniqueId.isEmpty() || secret == null || secret.isEmpty()) throw ApiError.bad("UniqueId and Token are required");
        String loginType = str(body, "LoginType") == null ? "Device" : str(body, "LoginType");
        State.User user;
        if ("Msisdn".equalsIgnoreCase(loginType)) {
            // UniqueId carries the msisdn; it must have been verified (OTP or the operator's network)
            if (!s.recentlyVerified(uniqueId)) throw new ApiError(403, "611", uniqueId + "|The msisdn is not verified");
            user = s.userByLogin("Msisdn", uniqueId);
            if (user == null) {
                user = s.newUser();
                user.phone = uniqueId;
                user.logins.add(new State.Login("Msisdn", uniqueId, secret));
                s.log("registered user " + user.id + " by msisdn " + uniqueId);
            } else {
                user.login("Msisdn").password = secret;
            }
        } else if ("Device".equalsIgnoreCase(loginType)) {
            State.Device device = s.deviceByUniqueId(uniqueId);
            if (device != null) {
                user = s.ownerOf(device);
                fillDevice(device, body);
                State.Login login = user.login("Device");
                if (login != null && login.value.equals(uniqueId)) login.password = secret;
            } else {
                user = s.newUser();
                user.logins.add(new State.Login("Device", uniqueId, secret));
                device = new State.Device();
                device.deviceId = s.nextDeviceId.getAndIncrement();
                fillDevice(device, body);
                user.devices.add(device);
                s.log("registered device " + uniqueId + " as user " + user.id + " (device " + device.deviceId + ")");
            }
        } else {
            throw ApiError.bad("Unknown LoginType " + loginType);
        }
        if (user.country.isEmpty() && str(body, "Country") != null) user.country = str(body, "Country").toUpperCase(Locale.ROOT);
        if (user.language == null && str(body, "Language") != null) user.language = str(body, "Language");
        return m.user(user, user);
    }

    private void fillDevice(State.Device device, JsonObject body) {
        device.uniqueId = str(body, "UniqueId");
        device.displayName = Call.decode(String.valueOf(str(body, "DisplayName")));
        device.type = str(body, "Type");
        device.os = str(body, "OperatingSystem");
        device.osVersion = str(body, "OperatingSystemVersion");
        device.appVersion = str(body, "AppVersion");
        device.manufacturer = str(body, "Manufacturer");
        device.applicationId = str(body, "ApplicationId");
        device.carrier = str(body, "Carrier");
        if (str(body, "Token") != null) device.token = str(body, "Token");
        if (str(body, "Country") != null) device.country = str(body, "Country");
        if (str(body, "Language") != null) device.language = str(body, "Language");
        device.lastSeen = System.currentTimeMillis();
    }

    /**
     * Checks "Tuned-HMAC accessKey:signature:nonce:timestamp": the signature is Base64 HMAC-SHA256,
     * with the access key's secret, of accessKey + "PUT" + the percent-encoded full address (escapes
     * in lower case) + Base64 MD5 of the body (nothing for an empty body) + nonce + timestamp.
     */
    private void checkHmac(Call c) throws Exception {
        String header = c.header("Authorization");
        if (header == null) {
            if (State.bool(s.settings, "hmacRequired", true)) throw new ApiError(401, "invalid_signature", "The Tuned-HMAC header is required");
            return;
        }
        if (!header.startsWith("Tuned-HMAC ")) throw new ApiError(401, "invalid_signature", "Unknown authorization scheme");
        String[] parts = header.substring(11).split(":");
        if (parts.length != 4) throw new ApiError(401, "invalid_signature", "The Tuned-HMAC header is malformed");
        String accessKey = parts[0], signature = parts[1], nonce = parts[2], timestamp = parts[3];
        JsonObject keys = s.settings.getAsJsonObject("hmacKeys");
        if (!keys.has(accessKey)) throw new ApiError(401, "invalid_signature", "Unknown access key");
        long ts;
        try {
            ts = Long.parseLong(timestamp);
        } catch (NumberFormatException e) {
            throw new ApiError(401, "invalid_signature", "Bad timestamp");
        }
        if (Math.abs(System.currentTimeMillis() / 1000 - ts) > 300) throw new ApiError(401, "invalid_signature", "The request is too old");
        if (!s.nonces.add(nonce)) throw new ApiError(401, "invalid_signature", "The nonce was used before");
        String encoded = URLEncoder.encode(c.base + "/" + c.path, "UTF-8");
        Matcher escapes = Pattern.compile("%[0-9A-Fa-f]{2}").matcher(encoded);
        StringBuffer path = new StringBuffer();
        while (escapes.find()) escapes.appendReplacement(path, escapes.group().toLowerCase(Locale.ROOT));
        escapes.appendTail(path);
        String secret = keys.get(accessKey).getAsString();
        String body = new String(c.body, StandardCharsets.UTF_8);
        // The app signs the body as its own Gson makes it (no HTML escaping); Retrofit's Gson may
        // send = & < > ' as \\u escapes, so the unescaped form is tried as well.
        String unescaped = body.replace("\\u003d", "=").replace("\\u0026", "&").replace("\\u003c", "<")
                .replace("\\u003e", ">").replace("\\u0027", "'");
        for (String candidate : new String[]{body, unescaped}) {
            String md5 = candidate.isEmpty() ? "" : Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("MD5").digest(candidate.getBytes(StandardCharsets.UTF_8)));
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String expected = Base64.getEncoder().encodeToString(mac.doFinal(
                    (accessKey + "PUT" + path + md5 + nonce + timestamp).getBytes(StandardCharsets.UTF_8)));
            if (MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), signature.getBytes(StandardCharsets.UTF_8))) return;
        }
        throw new ApiError(401, "invalid_signature", "The Tuned-HMAC signature does not match");
    }

    // ---- one-time codes ----

    private String otpKey(String msisdn, String email) {
        if (msisdn != null && !msisdn.isEmpty()) return msisdn;
        if (email != null && !email.isEmpty()) return email.toLowerCase(Locale.ROOT);
        throw ApiError.bad("msisdn or email is required");
    }

    /** Makes a code for the msisdn or e-mail address and sends it (to the log, as the SMS or e-mail gateway). */
    String sendOtp(String key, String purpose) {
        State.Otp otp = new State.Otp();
        otp.code = s.randomDigits(State.num(s.settings, "otpDigits"));
        otp.expires = System.currentTimeMillis() + State.num(s.settings, "otpMinutes") * 60_000L;
        s.otps.put(key, otp);
        String text = "Your " + str(s.settings, "serviceName") + " " + purpose + "code is " + otp.code;
        s.log((key.contains("@") ? "EMAIL to " : "SMS to ") + key + ": " + text);
        return otp.code;
    }

    /** Checks and uses up the code; answers the app's error codes (605 wrong, 606 expired, 607 none, 610 too many tries). */
    void checkOtp(String key, String code) {
        State.Otp otp = s.otps.get(key);
        if (otp == null) throw new ApiError(400, "607", "No code was requested for " + key);
        if (otp.expires < System.currentTimeMillis()) {
            s.otps.remove(key);
            throw new ApiError(400, "606", "The code has expired");
        }
        if (!otp.code.equals(code == null ? "" : code.trim())) {
            if (++otp.attempts >= State.num(s.settings, "otpAttempts")) {
                s.otps.remove(key);
                throw new ApiError(400, "610", "Too many wrong codes; ask for a new one");
            }
            throw new ApiError(400, "605", "The code is not valid");
        }
        s.otps.remove(key);
        s.markVerified(key);
    }

    private Object requestOtp(Call c) {
        String key = otpKey(c.q("msisdn"), c.q("email"));
        sendOtp(key, "");
        return Models.wrapped(true);
    }

    private Object validateOtp(Call c) {
        String key = otpKey(c.q("msisdn"), c.q("email"));
        checkOtp(key, c.need("otp"));
        State.User byEmail = key.contains("@") ? s.userByEmail(key) : null;
        if (byEmail != null) byEmail.emailValidated = true;
        return Models.wrapped(true);
    }

    private Object forgotPassword(Call c) {
        JsonObject body = c.jsonObject();
        String email = str(body, "Email");
        State.User user = s.userByEmail(email);
        if (user == null) throw new ApiError(404, "603", "No account has this e-mail address");
        String token = s.randomToken(18);
        s.passwordResets.put(token, new long[]{user.id, System.currentTimeMillis() + State.num(s.settings, "otpMinutes") * 60_000L});
        s.log("EMAIL to " + email.toLowerCase(Locale.ROOT) + ": Set a new " + str(s.settings, "serviceName") + " password at "
                + c.base + "/web/reset-password/" + token);
        return Models.wrapped(true);
    }

    /**
     * The number (digits, as the app sends them) that a Firebase ID token was issued for: signed
     * with the key that Firebase's token service publishes (the firebase-auth stand-in's) and not
     * expired; else null.
     */
    private static String firebaseNumber(String idToken) {
        String[] parts = idToken.split("\\.");
        if (parts.length != 3) return null;
        try {
            java.security.Signature rsa = java.security.Signature.getInstance("SHA256withRSA");
            rsa.initVerify(com.google.firebase.auth.FirebaseAuth.getTokenPublicKey());
            rsa.update((parts[0] + "." + parts[1]).getBytes(StandardCharsets.UTF_8));
            if (!rsa.verify(Base64.getUrlDecoder().decode(parts[2]))) return null;
            JsonObject claims = com.google.gson.JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            String phone = str(claims, "phone_number");
            return phone == null || claims.get("exp").getAsLong() * 1000 < System.currentTimeMillis() ? null : phone.replace("+", "");
        } catch (java.security.GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    // ---- third-party (e-mail, msisdn, Facebook) accounts ----

    private Object checkEmail(Call c) {
        String email = c.need("email");
        JsonObject o = new JsonObject();
        o.addProperty("EmailAvailable", s.userByEmail(email) == null);
        o.addProperty("Country", c.country().isEmpty() ? null : c.country());
        return o;
    }

    private Object thirdPartyLogin(Call c) {
        JsonObject body = c.jsonObject();
        String clientId = c.q("applicationId");
        if (clientId == null || !s.settings.getAsJsonObject("applications").has(clientId)) throw new ApiError(400, "invalid_client", "Unknown applicationId");
        String uniqueId = c.q("uniqueId");
        String email = str(body, "Email"), msisdn = str(body, "Msisdn"), fbToken = str(body, "FBtoken");
        State.User user;
        String name;
        if (email != null) {
            user = s.userByEmail(email);
            State.Login login = user == null ? null : user.login("Email");
            if (login == null || login.password == null || !login.password.equals(str(body, "Password"))) {
                throw new ApiError(400, "invalid_grant", "The e-mail address or password is incorrect.");
            }
            name = email;
        } else if (msisdn != null) {
            if (!s.recentlyVerified(msisdn)) throw new ApiError(401, "605", "The msisdn must be verified with a one-time code");
            user = msisdnUser(msisdn);
            name = msisdn;
        } else if (fbToken != null) {
            // the token of a Facebook login, or the ID token of FirebaseUI's phone sign-in for its number
            name = firebaseNumber(fbToken);
            user = name != null ? msisdnUser(name) : socialUser("Facebook", fbToken);
            if (name == null) name = fbToken;
        } else {
            throw ApiError.bad("Email, Msisdn or FBtoken is required");
        }
        touchDevice(user, uniqueId);
        s.log("third-party login (" + c.q("loginType") + ") of user " + user.id);
        return s.tokens.issue(user, name, uniqueId, clientId);
    }

    /** The account of a verified msisdn; a number with none is signed up (as a third-party login signs up a Facebook user). */
    private State.User msisdnUser(String msisdn) {
        State.User user = s.userByLogin("Msisdn", msisdn);
        if (user == null) {
            user = s.newUser();
            user.phone = msisdn;
            user.logins.add(new State.Login("Msisdn", msisdn, null));
            s.log("third-party sign-up: user " + user.id + " by msisdn " + msisdn);
        }
        return user;
    }

    private Object thirdPartyRegistration(Call c) {
        JsonObject body = c.jsonObject();
        String email = str(body, "Email"), password = str(body, "Password");
        if (email == null || !email.contains("@") || password == null || password.length() < 6) {
            throw new ApiError(400, "602", "A valid e-mail address and a password of 6 characters or more are required");
        }
        State.User user = s.userByEmail(email);
        if (user != null) {
            // the same address again sets a new password only after its reset code was validated
            if (!s.recentlyVerified(email)) throw new ApiError(409, "601", "This e-mail address is already registered");
            user.login("Email").password = password;
            s.log("password of user " + user.id + " set again after its reset code");
        } else {
            user = s.newUser();
            user.email = email;
            user.logins.add(new State.Login("Email", email, password));
            s.log("registered user " + user.id + " by e-mail " + email);
        }
        applyDetails(user, body);
        return Models.wrapped(true);
    }

    private Object thirdPartyProfile(Call c) {
        State.User user = c.me();
        JsonObject body = c.jsonObject();
        String newPassword = str(body, "Password");
        State.Login login = user.login("Email");
        if (newPassword != null) {
            if (login == null) throw ApiError.bad("This account has no e-mail login");
            if (login.password != null && !login.password.equals(str(body, "OldPassword"))) throw new ApiError(400, "600", "The current password is incorrect");
            login.password = newPassword;
        }
        String email = str(body, "Email");
        if (email != null && !email.equalsIgnoreCase(user.email)) {
            State.User other = s.userByEmail(email);
            if (other != null && other != user) throw new ApiError(409, "601", "This e-mail address is already registered");
            String password = login == null ? null : login.password;
            if (login != null) user.logins.remove(login);
            user.logins.add(new State.Login("Email", email, password));
            user.email = email;
            user.emailValidated = false;
        }
        applyDetails(user, body);
        s.activity.add(new State.Activity(user.id, "Profile_Update", "Profile", String.valueOf(user.id), System.currentTimeMillis(), null));
        return Models.wrapped(true);
    }

    private void applyDetails(State.User user, JsonObject body) {
        if (str(body, "FirstName") != null) user.firstName = str(body, "FirstName");
        if (str(body, "LastName") != null) user.lastName = str(body, "LastName");
        if (str(body, "Country") != null) user.country = str(body, "Country").toUpperCase(Locale.ROOT);
        if (str(body, "Language") != null) user.language = str(body, "Language");
        if (str(body, "Gender") != null) user.gender = str(body, "Gender");
        String birthdate = str(body, "Birthdate");
        if (birthdate != null && birthdate.matches("\\d+/\\d+/\\d{4}")) user.birthYear = Integer.parseInt(birthdate.substring(birthdate.lastIndexOf('/') + 1));
    }

    private Object socialConnect(Call c) {
        State.User user = c.me();
        String type = c.need("type"), token = c.need("token");
        State.User other = s.userByLogin(type, token);
        if (other != null && other != user) throw new ApiError(409, "602", "This " + type + " login belongs to another account");
        if (other == null) user.logins.add(new State.Login(type, token, null));
        user.facebook |= "Facebook".equalsIgnoreCase(type);
        return m.user(user, user);
    }

    private Object authDevice(Call c) {
        State.User user = c.me();
        JsonObject body = c.jsonObject();
        String uniqueId = str(body, "UniqueId");
        if (uniqueId == null) throw ApiError.bad("UniqueId is required");
        State.Device device = s.deviceByUniqueId(uniqueId);
        if (device == null) {
            device = new State.Device();
            device.deviceId = s.nextDeviceId.getAndIncrement();
        } else {
            State.User owner = s.ownerOf(device);
            if (owner != user) {
                owner.devices.remove(device);
                State.Login old = owner.login("Device");
                if (old != null && old.value.equals(uniqueId)) {
                    // the device login moves with the device, keeping its secret
                    owner.logins.remove(old);
                    if (user.login("Device") == null) user.logins.add(old);
                }
            }
        }
        String secret = device.token;
        fillDevice(device, body);
        device.token = secret;
        if (!user.devices.contains(device)) user.devices.add(device);
        s.log("device " + uniqueId + " (" + device.deviceId + ") authorised for user " + user.id);
        return Models.wrapped(true);
    }

    private Object addLogin(Call c) {
        State.User user = c.me();
        JsonObject body = c.jsonObject();
        String type = str(body, "Type"), value = str(body, "Username"), password = str(body, "Password");
        if (type == null || value == null || password == null) throw ApiError.bad("Username, Password and Type are required");
        // an msisdn login may be added before its code is checked: the msisdn grant still needs the code
        State.User other = s.userByLogin(type, value);
        if (other != null && other != user) throw new ApiError(409, "602", "This login belongs to another account");
        State.Login login = user.login(type);
        if (login != null && login.value.equalsIgnoreCase(value)) login.password = password;
        else user.logins.add(new State.Login(type, value, password));
        if ("Msisdn".equalsIgnoreCase(type)) user.phone = value;
        return new com.google.gson.JsonPrimitive(true);
    }

    // ---- profile, settings ----

    private Object profile(Call c) {
        State.User user = s.userByIdOrUsername(c.p("id"));
        State.User viewer = c.user();
        if (user == null || (!user.isPublic && viewer != user)) throw ApiError.notFound("No such user");
        return m.user(user, viewer);
    }

    private Object profileContext(Call c) {
        State.User viewer = c.me();
        State.User user = s.userByIdOrUsername(c.p("id"));
        if (user == null) throw ApiError.notFound("No such user");
        JsonObject o = new JsonObject();
        o.addProperty("IsFollowing", viewer.follows.contains(user.id));
        return o;
    }

    private State.User self(Call c) {
        State.User user = c.me();
        if (!c.p("id").equals(String.valueOf(user.id)) && !"me".equals(c.p("id"))) throw ApiError.forbidden("Only your own account");
        return user;
    }

    private Object settings(Call c) {
        State.User user = self(c);
        JsonObject all = s.settings.getAsJsonObject("userSettings");
        JsonObject settings = all.getAsJsonObject(s.activeSubscription(user) != null ? "subscriber" : "free").deepCopy();
        return settings;
    }

    private Object preferredTags(Call c) {
        State.User user = self(c);
        JsonArray array = new JsonArray();
        for (String name : user.preferredTags) {
            JsonObject tag = s.tags.get(name.toLowerCase(Locale.ROOT));
            if (tag != null) array.add(m.tag(tag));
        }
        return array;
    }

    private Object updatePreferredTags(Call c) {
        State.User user = self(c);
        JsonObject body = c.jsonObject();
        List<String> names = new ArrayList<>();
        for (JsonElement e : State.array(body, "Tags")) {
            if (!s.tags.containsKey(e.getAsString().toLowerCase(Locale.ROOT))) throw ApiError.bad("Unknown tag " + e.getAsString());
            names.add(e.getAsString());
        }
        user.preferredTags.clear();
        user.preferredTags.addAll(names);
        return Models.wrapped(true);
    }

    private Object updateDetails(Call c) {
        State.User user = c.me();
        JsonObject body = c.jsonObject();
        if (body.has("DisplayName") && !body.get("DisplayName").isJsonNull()) user.displayName = str(body, "DisplayName");
        if (body.has("FirstName") && !body.get("FirstName").isJsonNull()) user.firstName = str(body, "FirstName");
        if (body.has("LastName") && !body.get("LastName").isJsonNull()) user.lastName = str(body, "LastName");
        if (body.has("Bio") && !body.get("Bio").isJsonNull()) user.bio = str(body, "Bio");
        if (body.has("Language") && !body.get("Language").isJsonNull()) user.language = str(body, "Language");
        if (body.has("BirthYear") && !body.get("BirthYear").isJsonNull()) {
            int year = body.get("BirthYear").getAsInt();
            if (year < 1900 || year > Calendar.getInstance().get(Calendar.YEAR)) throw ApiError.bad("BirthYear out of range");
            user.birthYear = year;
        }
        if (body.has("Gender") && !body.get("Gender").isJsonNull()) user.gender = str(body, "Gender");
        if (body.has("Region") && !body.get("Region").isJsonNull()) user.region = str(body, "Region");
        if (body.has("Tags") && !body.get("Tags").isJsonNull()) {
            user.preferredTags.clear();
            for (String tag : str(body, "Tags").split(",")) if (!tag.trim().isEmpty()) user.preferredTags.add(tag.trim());
        }
        s.activity.add(new State.Activity(user.id, "Profile_Update", "Profile", String.valueOf(user.id), System.currentTimeMillis(), null));
        return Models.wrapped(true);
    }

    private Object uploadImage(Call c) {
        State.User user = c.me();
        String type = c.q("type") == null ? "profile" : c.q("type");
        byte[] bytes = c.part("upload");
        String name = "user-" + user.id + "-" + type + "-" + s.randomToken(6);
        s.uploadBytes.put(name, bytes);
        String url = "{base}/static/uploads/" + name;
        if ("background".equals(type)) user.backgroundImage = url;
        else user.image = url;
        return Models.ls("en", url);
    }

    private Object updateContentLanguages(Call c) {
        State.User user = c.me();
        List<String> codes = c.stringList();
        user.contentLanguages.clear();
        user.contentLanguages.addAll(codes);
        return Models.wrapped(true);
    }

    private Object redeemVoucher(Call c) {
        State.User user = c.me();
        String code = c.need("code").trim();
        JsonObject voucher = null;
        for (JsonObject v : objects(s.seed, "vouchers")) if (str(v, "code").equalsIgnoreCase(code)) voucher = v;
        State.Reward reward = null;
        for (State.Reward r : user.rewards) if (code.equalsIgnoreCase(r.voucher)) reward = r;
        if (voucher == null && reward == null) throw new ApiError(404, "608", "This promo code is not valid");
        java.util.Set<Integer> uses = s.voucherUses.computeIfAbsent(code.toUpperCase(Locale.ROOT), k -> new java.util.HashSet<>());
        if (uses.contains(user.id)) throw new ApiError(409, "609", "You have used this promo code already");
        if (voucher != null && uses.size() >= num(voucher, "maxUses")) throw new ApiError(410, "609", "This promo code is used up");
        uses.add(user.id);
        if (reward != null) reward.status = "Redeemed";
        s.log("promo code " + code + " redeemed by user " + user.id);
        JsonObject o = new JsonObject();
        o.addProperty("Action", voucher == null ? "{base}/web/vouchers/" + code : String.join(",", State.strs(voucher, "actions")));
        return o;
    }

    // ---- follows ----

    private Object following(Call c) {
        State.User user = c.me();
        JsonArray array = new JsonArray();
        for (int id : user.follows) if (s.users.containsKey(id)) array.add(m.profile(s.users.get(id), user));
        return array;
    }

    private Object follow(Call c, boolean on) {
        State.User user = c.me();
        State.User target = s.users.get(c.pi("id"));
        if (target == null || target == user) throw ApiError.notFound("No such profile");
        if (on && user.follows.add(target.id)) {
            s.activity.add(new State.Activity(user.id, "Followed", "Profile", String.valueOf(target.id), System.currentTimeMillis(), null));
        } else if (!on) {
            user.follows.remove(target.id);
        }
        return Models.wrapped(true);
    }

    private Object suggestedUsers(Call c) {
        State.User user = c.me();
        List<State.User> list = new ArrayList<>();
        for (State.User u : s.users.values()) if (u.verified && u != user && !user.follows.contains(u.id)) list.add(u);
        String sort = c.q("sortType") == null ? "popularity" : c.q("sortType");
        switch (sort) {
            case "atoz": list.sort((a, b) -> a.name().compareToIgnoreCase(b.name())); break;
            case "newest": case "newrelease": list.sort((a, b) -> Long.compare(b.created, a.created)); break;
            default: list.sort((a, b) -> Integer.compare(m.followerCount(b), m.followerCount(a)));
        }
        JsonArray array = new JsonArray();
        for (State.User u : list) array.add(m.profile(u, user));
        return array;
    }

    // ---- terms, version, translations, images, push ----

    private Object terms(Call c) {
        State.User user = self(c);
        int version = num(s.settings, "termsVersion");
        JsonObject o = new JsonObject();
        o.addProperty("IsLatest", user.termsAccepted == version);
        o.add("Terms", Models.ls(c.language(), Models.pick(strings(s.settings.getAsJsonObject("terms")), c.language())));
        return o;
    }

    private Object acceptTerms(Call c) {
        State.User user = self(c);
        int version = num(s.settings, "termsVersion");
        boolean changed = user.termsAccepted != version;
        user.termsAccepted = version;
        if (changed) s.log("user " + user.id + " accepted terms version " + version);
        return new com.google.gson.JsonPrimitive(true);
    }

    private Object messageToken(Call c) {
        State.User user = c.me();
        State.Device device = user.device(c.qi("deviceId", 0));
        if (device == null) throw ApiError.notFound("This device is not yours");
        device.messageToken = c.need("token");
        s.log("push token for device " + device.deviceId + ": " + device.messageToken);
        return new com.google.gson.JsonPrimitive(true);
    }

    private Object contentLanguages() {
        JsonArray array = new JsonArray();
        for (JsonObject language : objects(s.seed, "contentLanguages")) array.add(m.contentLanguage(str(language, "code")));
        if (array.size() == 0) throw ApiError.notFound("No content languages");
        return array;
    }

    private Object otpProvider() {
        JsonObject o = new JsonObject();
        o.addProperty("OTPProvider", str(s.settings, "otpProvider"));
        return o;
    }

    private Object checkVersion(Call c) {
        String id = c.need("ApplicationID");
        JsonObject apps = s.settings.getAsJsonObject("applications");
        if (!apps.has(id)) throw ApiError.notFound("Unknown application " + id);
        JsonObject app = apps.getAsJsonObject(id);
        JsonObject o = new JsonObject();
        o.addProperty("CurrentVersion", str(app, "currentVersion"));
        o.addProperty("MinVersion", str(app, "minVersion"));
        o.addProperty("MinOSVersion", str(app, "minOsVersion"));
        o.addProperty("UpdateURL", str(app, "updateUrl"));
        o.addProperty("UpdateSizeMB", str(app, "updateSizeMb"));
        return o;
    }

    private Object translations(Call c) {
        String category = c.q("category");
        String language = c.q("language");
        JsonArray array = new JsonArray();
        for (JsonObject t : objects(s.seed, "translations")) {
            if (category != null && !category.equalsIgnoreCase(str(t, "category"))) continue;
            Map<String, String> values = strings(t.getAsJsonObject("values"));
            if (language != null) values.keySet().retainAll(java.util.Collections.singleton(language));
            JsonObject o = new JsonObject();
            o.addProperty("Key", str(t, "key"));
            o.add("Values", Models.lsList(values));
            array.add(o);
        }
        return array;
    }

    private Object appImages(Call c) {
        List<String> keys = c.stringList();
        String store = c.storeId();
        JsonArray array = new JsonArray();
        for (JsonObject image : objects(s.seed, "appImages")) {
            if (!keys.contains(str(image, "key"))) continue;
            JsonObject byStore = image.getAsJsonObject("stores");
            JsonObject values = byStore.has(store) ? byStore.getAsJsonObject(store) : byStore.getAsJsonObject("default");
            if (values == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("Key", str(image, "key"));
            o.addProperty("Category", str(image, "category"));
            o.add("Values", Models.lsList(strings(values)));
            array.add(o);
        }
        return array;
    }
}
