package com.bellator.common.security;

import com.bellator.common.util.StringUtil;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.TrustManagerFactory;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMEncryptedKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8DecryptorProviderBuilder;
import org.bouncycastle.openssl.jcajce.JcePEMDecryptorProviderBuilder;
import org.bouncycastle.openssl.jcajce.JcePEMEncryptorBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.bouncycastle.pkcs.PKCSException;
import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemReader;

/**
 * Security provider, random source and PEM encoding shared by the security utilities, built on
 * BouncyCastle.
 */
public final class SecurityUtil {
    /** Matches one PEM block, whatever became of its line breaks. */
    private static final Pattern PEM_BLOCK_PATTERN = Pattern
            .compile("-----BEGIN ([A-Z0-9 ]+)-----(.*?)-----END \\1-----", Pattern.DOTALL);
    /** Matches a "Name: value" header line of a PEM block, as an encrypted key has. */
    private static final Pattern PEM_HEADER_PATTERN = Pattern
            .compile("\\s*([A-Za-z-]+:\\s*[^\\s]+)");
    private static final int PEM_LINE_LENGTH = 64;

    public static final Provider PROVIDER = createProvider();
    public static final SecureRandom SECURE_RANDOM = new SecureRandom();

    private SecurityUtil() {
    }

    /**
     * Registers the BouncyCastle provider, unless it is registered already.
     * 
     * @return The registered BouncyCastle provider
     */
    public static synchronized Provider createProvider() {
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }

        return Security.getProvider(BouncyCastleProvider.PROVIDER_NAME);
    }

    /**
     * Restores the layout of PEM text whose line breaks were lost, for
     * example when it was written on one line or inside XML.
     * 
     * @param pemText
     *            The PEM text
     * @return The PEM text with its header, body and footer on lines of
     *         their own, or the text unchanged where it holds no PEM block
     */
    public static String pemNormalize(String pemText) {
        Matcher m = PEM_BLOCK_PATTERN.matcher(pemText);

        if (!m.find()) {
            return pemText;
        }

        StringBuilder pem = new StringBuilder("-----BEGIN " + m.group(1) + "-----\n");
        String body = m.group(2);
        Matcher header = PEM_HEADER_PATTERN.matcher(body);
        int bodyStart = 0;

        while (header.find(bodyStart) && header.start() == bodyStart) {
            pem.append(header.group(1).replaceAll(":\\s*", ": ")).append('\n');
            bodyStart = header.end();
        }

        if (bodyStart > 0) {
            pem.append('\n');
        }

        pem.append(StringUtil.lengthSplit(body.substring(bodyStart).replaceAll("\\s", ""),
                PEM_LINE_LENGTH, "\n"));

        return pem.append("\n-----END ").append(m.group(1)).append("-----\n").toString();
    }

    /**
     * Decode the DER bytes of the first PEM block in the specified data.
     * 
     * @param pemData
     *            The PEM-encoded bytes
     * @return The bytes the PEM block holds
     * @throws IllegalArgumentException
     *             If the data holds no PEM block
     */
    public static byte[] pemDecode(byte[] pemData) {
        try {
            PemObject pemObject = new PemReader(new StringReader(
                    pemNormalize(StringUtil.newString(pemData)))).readPemObject();

            if (pemObject == null) {
                throw new IllegalArgumentException("No PEM data found");
            }

            return pemObject.getContent();
        } catch (IOException e) {
            throw new IllegalArgumentException("Could not decode PEM data", e);
        }
    }

    /**
     * Decode the DER bytes of the first PEM block in the specified text.
     * 
     * @param pemText
     *            The PEM-encoded text
     * @return The bytes the PEM block holds
     * @throws InvalidKeySpecException
     *             If the text holds no PEM block
     */
    public static byte[] pemDecode(String pemText) throws InvalidKeySpecException {
        try {
            return pemDecode(StringUtil.getBytes(pemText));
        } catch (IllegalArgumentException e) {
            throw new InvalidKeySpecException(e.getMessage(), e);
        }
    }

    /**
     * Decode the object held by the specified PEM text.
     * 
     * @param pemText
     *            The PEM-encoded text
     * @return The decoded object, as BouncyCastle's PEM parser gives it
     * @throws IOException
     *             If the text cannot be parsed
     */
    public static Object decodeObject(String pemText) throws IOException {
        try (PEMParser parser = new PEMParser(new StringReader(pemNormalize(pemText)))) {
            return parser.readObject();
        }
    }

    /**
     * Decode the object held by the specified PEM text, decrypting an
     * encrypted key with the password.
     * 
     * @param pemText
     *            The PEM-encoded text
     * @param password
     *            The password of an encrypted key, or null
     * @return The decoded object, a decrypted key as a PEMKeyPair or
     *         PrivateKeyInfo
     * @throws IOException
     *             If the text cannot be parsed, or an encrypted key has no
     *             password or a wrong one
     */
    public static Object decodeObject(String pemText, char[] password) throws IOException {
        Object obj = decodeObject(pemText);

        if (!(obj instanceof PEMEncryptedKeyPair) && !(obj instanceof PKCS8EncryptedPrivateKeyInfo)) {
            return obj;
        }
        if (password == null) {
            throw new IOException("Password required to decode encrypted key");
        }

        try {
            if (obj instanceof PEMEncryptedKeyPair) {
                return ((PEMEncryptedKeyPair) obj).decryptKeyPair(
                        new JcePEMDecryptorProviderBuilder().setProvider(PROVIDER).build(password));
            }
            return ((PKCS8EncryptedPrivateKeyInfo) obj).decryptPrivateKeyInfo(
                    new JceOpenSSLPKCS8DecryptorProviderBuilder().setProvider(PROVIDER).build(password));
        } catch (OperatorCreationException | PKCSException e) {
            throw new IOException("Could not decrypt key", e);
        }
    }

    /**
     * Encode the specified object as PEM text.
     * 
     * @param obj
     *            The certificate, request or key to encode
     * @return The PEM text
     * @throws IOException
     *             If the object cannot be encoded
     */
    public static String encodeObject(Object obj) throws IOException {
        return encodeObject(obj, null, null);
    }

    /**
     * Encode the specified object as PEM text, encrypted when an algorithm is
     * given.
     * 
     * @param obj
     *            The certificate, request or key to encode
     * @param encAlg
     *            The OpenSSL name of the encryption algorithm, such as
     *            "AES-256-CBC", or null for none
     * @param password
     *            The encryption password
     * @return The PEM text
     * @throws IOException
     *             If the object cannot be encoded
     */
    public static String encodeObject(Object obj, String encAlg, char[] password)
            throws IOException {
        StringWriter out = new StringWriter();

        try (JcaPEMWriter writer = new JcaPEMWriter(out)) {
            if (encAlg != null) {
                writer.writeObject(obj, new JcePEMEncryptorBuilder(encAlg).setProvider(PROVIDER)
                        .setSecureRandom(SECURE_RANDOM).build(password));
            } else {
                writer.writeObject(obj);
            }
        }

        return out.toString();
    }

    /**
     * Creates an uninitialised trust manager factory of the default algorithm.
     * 
     * @return The trust manager factory
     * @throws KeyStoreException
     *             If the default algorithm is not available
     */
    public static TrustManagerFactory getTrustManagerFactory() throws KeyStoreException {
        try {
            return TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        } catch (NoSuchAlgorithmException e) {
            throw new KeyStoreException("No trust manager factory", e);
        }
    }
}
