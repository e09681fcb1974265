package com.bellator.common.security;

import com.bellator.common.util.StringUtil;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class KeyUtil {
    private static final Logger LOG = LoggerFactory.getLogger(KeyUtil.class);
    private static final int DEFAULT_KEY_SIZE = 2048;
    private static final String DEFAULT_KEY_ALGORITHM = "DSA";
    private static final Pattern KEY_TYPE_ALGORITHM_PATTERN = Pattern
            .compile("^-----BEGIN ((DSA|RSA) )?(PRIVATE|PUBLIC) KEY-----.*",
                    Pattern.DOTALL);
    private static final String DEFAULT_CREATE_SECRET_KEY_ALGORITHM = "DESede";
    private static final String START_PUB_KEY_TAG = "-----BEGIN {0} PUBLIC KEY-----";
    private static final String END_PUB_KEY_TAG = "-----END {0} PUBLIC KEY-----";
    private static final String START_PRIV_KEY_TAG = "-----BEGIN {0} PRIVATE KEY-----";
    private static final String END_PRIV_KEY_TAG = "-----END {0} PRIVATE KEY-----";
    private static final int MINIMUM_CREATE_SECRET_KEY_VALUE_SIZE = 24;
    private static final byte SECRET_KEY_PAD_BYTE = 0;

    private static KeyFactory createKeyFactory(String algorithm)
            throws NoSuchAlgorithmException {
        return SecurityUtil.PROVIDER != null ? KeyFactory.getInstance(
                algorithm, SecurityUtil.PROVIDER) : KeyFactory
                .getInstance(algorithm);
    }

    private static KeyGenerator createKeyGenerator(String algorithm)
            throws NoSuchAlgorithmException {
        return SecurityUtil.PROVIDER != null ? KeyGenerator.getInstance(
                algorithm, SecurityUtil.PROVIDER) : KeyGenerator
                .getInstance(algorithm);
    }

    private static KeyPairGenerator createKeyPairGenerator(String algorithm)
            throws NoSuchAlgorithmException {
        return SecurityUtil.PROVIDER != null ? KeyPairGenerator.getInstance(
                algorithm, SecurityUtil.PROVIDER) : KeyPairGenerator
                .getInstance(algorithm);
    }

    private static KeySpec createPrivateKeySpec(String pemEncoded)
            throws InvalidKeySpecException {
        return new PKCS8EncodedKeySpec(
                SecurityUtil.pemDecode(pemEncoded));
    }

    /**
     * Create a SecretKey object from the specified byte value.
     * 
     * @param value
     *            The value
     * @return The resulting SecretKey
     * @throws InvalidKeySpecException
     *             If a supplied key specification is inappropriate
     * @throws NoSuchAlgorithmException
     *             If the default security provider doesn't implement the
     *             necessary algorithm
     * @throws InvalidKeyException
     *             If the value contains invalid key data
     */
    public static SecretKey createSecretKey(byte[] value)
            throws InvalidKeySpecException, NoSuchAlgorithmException,
            InvalidKeyException {
        return createSecretKey(DEFAULT_CREATE_SECRET_KEY_ALGORITHM, padSecretKeyValue(value));
    }

    /**
     * Create a SecretKey object from the specified algorithm and byte value.
     * 
     * @param algorithm
     *            The algorithm to use
     * @param value
     *            The value
     * @return The resulting SecretKey
     * @throws InvalidKeySpecException
     *             If a supplied key specification is inappropriate
     * @throws NoSuchAlgorithmException
     *             If the default security provider doesn't implement the
     *             necessary algorithm
     * @throws InvalidKeyException
     *             If the algorithm or value contain invalid key data
     */
    public static SecretKey createSecretKey(String algorithm, byte[] value)
            throws InvalidKeySpecException, NoSuchAlgorithmException,
            InvalidKeyException {
        return new SecretKeySpec(value, algorithm);
    }

    /**
     * Convert the specified PEM-encoded value to a Key object, without a
     * password. Falls back to the legacy decoding if that fails.
     * 
     * @param pemEncoded
     *            The PEM-encoded value
     * @return Any decoded Key object
     * @throws NoSuchAlgorithmException
     *             If the default security provider doesn't contain a suitable
     *             algorithm to decode the key
     * @throws InvalidKeySpecException
     *             If an error occurs during the conversion
     * @throws IOException
     *             If an underlying I/O error occurs
     * 
     */
    public static Key decodeKey(String pemEncoded)
            throws NoSuchAlgorithmException, InvalidKeySpecException,
            IOException {
        Key key = null;
        try {
            key = decodeKey(pemEncoded, null);
        } catch (IOException e) {
            try {
                key = decodeKeyLegacy(pemEncoded);
            }
            // Throw original
            catch (Exception eInner) {
                throw e;
            }
        }

        return key;
    }

    /**
     * Decode a key from the specified encoding using the legacy mechanism.
     * Should only be used as a cross-check if the new mechanism fails
     * 
     * @param pemEncoded
     *            The PEM-encoded value
     * @return Any decoded Key object
     * @throws NoSuchAlgorithmException
     *             If the default security provider doesn't contain a suitable
     *             algorithm to decode the key
     * @throws InvalidKeySpecException
     *             If an error occurs during the conversion
     */
    private static Key decodeKeyLegacy(String pemEncoded)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        Matcher m = KEY_TYPE_ALGORITHM_PATTERN.matcher(pemEncoded);
        boolean isPrivate = false;
        String algorithm = DEFAULT_KEY_ALGORITHM;
        if (m.matches()) {
            String definedAlgorithm = m.group(2);
            // Found algorithm
            if (StringUtil.defined(definedAlgorithm)) {
                algorithm = definedAlgorithm;
            }

            String type = m.group(3);

            if (!type.equals("PUBLIC") && !type.equals("PRIVATE")) {
                throw new IllegalArgumentException("Not valid key encoding");
            }

            if (type.equals("PRIVATE")) {
                isPrivate = true;
            }
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("Decoding " + (isPrivate ? "private" : "public")
                    + " key, algorithm: " + algorithm);
        }

        if (!isPrivate) {
            throw new UnsupportedOperationException(
                    "Public key decoding not working yet!");
        }

        KeyFactory kf = createKeyFactory(algorithm);
        return (isPrivate ? kf.generatePrivate(createPrivateKeySpec(pemEncoded))
                : null);

    }

    /**
     * Convert the specified PEM-encoded value to a Key object.
     * 
     * @param pemEncoded
     *            The PEM-encoded value
     * @param password
     *            The password to use to decode the key. Can be blank or null if
     *            the key is not password-protected
     * @return Any decoded Key object
     * @throws NoSuchAlgorithmException
     *             If the default security provider doesn't contain a suitable
     *             algorithm to decode the key
     * @throws InvalidKeySpecException
     *             If an error occurs during the conversion
     * @throws IOException
     *             If an underlying I/O error occurs
     * @throws IllegalArgumentException
     *             If a non-key object is returned by PEM decoding
     * 
     */
    public static Key decodeKey(String pemEncoded, char[] password)
            throws NoSuchAlgorithmException, InvalidKeySpecException,
            IOException {
        Object obj = SecurityUtil.decodeObject(pemEncoded, password);

        if (obj instanceof Key) {
            return (Key) obj;
        }
        if (obj instanceof KeyPair) {
            return (((KeyPair) obj).getPrivate() != null ? ((KeyPair) obj)
                    .getPrivate() : ((KeyPair) obj).getPublic());
        }
        if (obj instanceof PEMKeyPair) {
            return new JcaPEMKeyConverter()
                    .getPrivateKey(((PEMKeyPair) obj).getPrivateKeyInfo());
        }
        if (obj instanceof SubjectPublicKeyInfo) {
            return new JcaPEMKeyConverter()
                    .getPublicKey((SubjectPublicKeyInfo) obj);
        }
        if (obj instanceof PrivateKeyInfo) {
            return new JcaPEMKeyConverter()
                    .getPrivateKey((PrivateKeyInfo) obj);
        } else {
            throw new IllegalArgumentException("Decoded object type "
                    + (obj != null ? obj.getClass() : null)
                    + " could not be converted to Key");
        }
    }

    /**
     * Convert the specified key to a PEM-encoded String value.
     * 
     * @param key
     *            The key to encode
     * @return The encoded value
     * @throws IOException
     *             If an I/O error occurs
     */
    public static String encodeKey(Key key) throws IOException {
        return SecurityUtil.encodeObject(key, null, null);
    }

    /**
     * Convert the specified key to a PEM-encoded String value.
     * 
     * @param key
     *            The key to encode
     * @param encAlg
     *            The encryption algorithm to use
     * @param password
     *            The encryption password to use
     * @return The encoded value
     * @throws IOException
     *             If an I/O error occurs
     */
    public static String encodeKey(Key key, String encAlg, char[] password)
            throws IOException {

        if (key instanceof PublicKey && encAlg != null) {
            throw new IllegalArgumentException(
                    "Cannot encrypt public keys");
        }

        return SecurityUtil.encodeObject(key, encAlg, password);
    }

    /**
     * Compare two Key objects for equality.
     * 
     * @param key1
     *            The first key
     * @param key2
     *            The second key
     * @return True if both keys represent the same key value, false otherwise
     */
    public static boolean equals(Key key1, Key key2) {
        return Arrays.equals(key1.getEncoded(), key2.getEncoded());
    }

    /**
     * Generate a KeyPair object using the default algorithm and key size
     * 
     * @return The generated KeyPair object
     * @throws NoSuchAlgorithmException
     *             If the algorithm is not found in the default security
     *             provider
     */
    public static KeyPair generateKeyPair() throws NoSuchAlgorithmException {
        return generateKeyPair(DEFAULT_KEY_ALGORITHM);
    }

    /**
     * Generate a KeyPair object using the specified algorithm and default key
     * size
     * 
     * @param algorithm
     *            The desired algorithm
     * @return The generated KeyPair object
     * @throws NoSuchAlgorithmException
     *             If the algorithm is not found in the default security
     *             provider
     */
    public static KeyPair generateKeyPair(String algorithm)
            throws NoSuchAlgorithmException {
        return generateKeyPair(algorithm, DEFAULT_KEY_SIZE);
    }

    /**
     * Generate a KeyPair object using the specified algorithm and key size
     * 
     * @param algorithm
     *            The desired algorithm
     * @param size
     *            The desired size (in bits)
     * @return The generated KeyPair object
     * @throws NoSuchAlgorithmException
     *             If the algorithm is not found in the default security
     *             provider
     */
    public static KeyPair generateKeyPair(String algorithm, int size)
            throws NoSuchAlgorithmException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Generating pub/priv keypair.  Algorithm = " + algorithm
                    + ", size = " + size);
        }

        KeyPairGenerator keyGen = createKeyPairGenerator(algorithm);

        keyGen.initialize(size, SecurityUtil.SECURE_RANDOM);

        return keyGen.generateKeyPair();

    }

    /**
     * Generate a secret key for the specified algorithm, using the
     * generator's default key size
     * 
     * @param algorithm
     *            The desired encryption algorithm
     * @return The generated key
     * @throws NoSuchAlgorithmException
     *             If the algorithm cannot be located by the default security
     *             provider
     */
    public static SecretKey generateSecretKey(String algorithm)
            throws NoSuchAlgorithmException {
        return generateSecretKey(algorithm, -1);
    }

    /**
     * Generate a secret key for the specified algorithm and key size
     * 
     * @param algorithm
     *            The desired encryption algorithm
     * @param keySize
     *            The desired key size, or -1 for the generator's default
     * @return The generated key
     * @throws NoSuchAlgorithmException
     *             If the algorithm cannot be located by the default security
     *             provider
     */
    public static SecretKey generateSecretKey(String algorithm, int keySize)
            throws NoSuchAlgorithmException {

        if (LOG.isDebugEnabled()) {
            LOG.debug("Generating secret key, algorithm: " + algorithm);
        }

        KeyGenerator keyGen = createKeyGenerator(algorithm);

        if (keySize != -1) {
            keyGen.init(keySize, SecurityUtil.SECURE_RANDOM);
        }

        return keyGen.generateKey();

    }

    /**
     * Pad the incoming byte array based on the value of
     * MINIMUM_CREATE_SECRET_KEY_VALUE_SIZE.
     * 
     * @param value
     *            The incoming byte array
     * @return The padded array, if necessary
     */
    private static byte[] padSecretKeyValue(byte[] value) {
        if (value.length >= MINIMUM_CREATE_SECRET_KEY_VALUE_SIZE) {
            return value;
        }

        byte[] newValue = new byte[MINIMUM_CREATE_SECRET_KEY_VALUE_SIZE];

        for (int i = 0; i < MINIMUM_CREATE_SECRET_KEY_VALUE_SIZE; i++) {
            if (i < value.length) {
                newValue[i] = value[i];
            } else {
                newValue[i] = SECRET_KEY_PAD_BYTE;
            }
        }

        return newValue;

    }

}
