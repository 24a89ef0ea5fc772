/*
 * Reads the signing certificates of an installed package and turns one of them into a lowercase
 * hex digest. getSignatureDigest fetches the signatures through getSignatures and hashes the first
 * one with hashSignature, but only when the algorithm is SHA1.
 */
package app.share;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureUtil {
    public static String hashSignature(Signature sig, String algorithm) {
        byte[] signatureBytes = sig.toByteArray();
        // This value is returned as-is when MessageDigest does not know the algorithm name.
        String signatureHash = "error!";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            if (messageDigest != null) {
                final byte[] digest = messageDigest.digest(signatureBytes);
                StringBuilder builder = new StringBuilder();
                for (byte b : digest) {
                    // (b & 0xFF) | 0x100 always yields three hex digits, and substring(1, 3) keeps
                    // the last two. So 0x0A becomes 10a and then 0a.
                    builder.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
                }
                signatureHash = builder.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return signatureHash;
    }

    public static Signature[] getSignatures(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            return packageInfo.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached when the package is not installed.
        return null;
    }

    public static String getSignatureDigest(Context context, String packageName,
                                            String algorithm) {
        Signature[] signArray = getSignatures(context, packageName);
        String sign = null;
        if (signArray == null) {
            return sign;
        }
        for (Signature signature : signArray) {
            // Any algorithm other than SHA1 leaves sign null. For SHA1, the loop stops after the
            // first signature.
            if ("SHA1".equals(algorithm)) {
                sign = hashSignature(signature, "SHA1");
                break;
            }
        }
        return sign;
    }

}
