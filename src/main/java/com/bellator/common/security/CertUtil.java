package com.bellator.common.security;

import com.bellator.common.util.FileUtil;
import com.bellator.common.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateParsingException;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;


import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.i18n.ErrorBundle;
import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.x509.CertPathReviewerException;
import org.bouncycastle.x509.PKIXCertPathReviewer;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides utility routines for dealing with X509Certificates, built on BouncyCastle.
 */
public final class CertUtil {
  /**
   * Used by signCertificateRequest when no algorithm is passed, and by the request overloads that
   * take no algorithm.
   */
  public static final String DEFAULT_SIGNATURE_ALGORITHM = "SHA256withRSA";
  public static final String DEFAULT_KEY_ALGORITHM = "RSA";
  /**
   * Upper bound, in bytes as passed to FileUtil.readFile, on how much of a stream
   * isValidCertificate reads before looking for the PEM header; a certificate larger than this is
   * read only in part and is then unlikely to decode.
   */
  public static final int MAX_VALID_CERT_SIZE = 10000;

  private static final Logger LOG = LoggerFactory.getLogger(CertUtil.class);
  /**
   * PKCS #9 extensionRequest attribute, the attribute under which a certification request carries
   * the extensions it asks for.
   */
  private static final ASN1ObjectIdentifier PKCS9_EXTENSION_OID = new ASN1ObjectIdentifier(
                                                       "1.2.840.113549.1.9.14");
  /**
   * isValidCertificate checks for this header before decoding, so input without it is rejected
   * without calling the certificate factory.
   */
  private static final String START_CERT_TAG = "-----BEGIN CERTIFICATE-----";

  static {
    // Invoke this method in a static way so we can be sure the provider has been loaded
    SecurityUtil.createProvider();
  }

  /**
   * This method accepts a X509Name object and converts it into a Map of attributes based on the
   * X509Name symbols. It can be called with either an X509Name or any object whose String form
   * is a parseable X.509 name.
   * 
   * @param name The X509Name name value to process
   * @return Map of the Strings representing the X509Name components
   */
  public static Map<String, String> X509NameToMap(Object name) {
    // Accepts any object so callers can pass an X509Name, an X500Principal or a plain DN string;
    // anything else must have a toString() that X509Name can parse, and a null name fails on
    // toString().
    X509Name x509Name;

    if (name instanceof X509Name) {
      x509Name = (X509Name) name;
    } else {
      x509Name = new X509Name(name.toString());
    }

    HashMap<String, String> map = new HashMap<String, String>();
    // The OID and value vectors are parallel: entry i of one belongs to entry i of the other, so
    // both are walked with the same index.
    Vector oidList = x509Name.getOIDs();
    Vector valueList = x509Name.getValues();

    for (int i = 0; i < oidList.size(); i++) {
      // An OID with no entry in DefaultSymbols gives a null key, and a repeated attribute such as
      // two OU values keeps only the last value, because the map holds one value per key.
      String key = (String) X509Name.DefaultSymbols.get(oidList.get(i));
      String value = (String) valueList.get(i);

      if (LOG.isDebugEnabled()) {
        LOG.debug("Found X509Name component: " + key + " = " + value);
      }

      map.put(key, value);
    }

    return map;
  }

  private static CertPathValidator createCertPathValidator(String algorithm) throws NoSuchAlgorithmException {
    // With a registered provider the validator is taken from it; otherwise the JCA default lookup
    // is used. A null algorithm means "PKIX".
    return SecurityUtil.PROVIDER != null ? CertPathValidator.getInstance(
                                                                 algorithm != null ? algorithm : "PKIX",
                                                                 SecurityUtil.PROVIDER)
                                        : CertPathValidator.getInstance(algorithm != null ? algorithm
                                                                                         : "PKIX");

  }

  private static CertificateFactory createCertificateFactory(String algorithm) throws CertificateException {
    // Same provider rule as createCertPathValidator; a null algorithm means "X.509".
    return SecurityUtil.PROVIDER != null ? CertificateFactory.getInstance(
                                                                 algorithm != null ? algorithm : "X.509",
                                                                 SecurityUtil.PROVIDER)
                                        : CertificateFactory.getInstance(algorithm != null ? algorithm
                                                                                          : "X.509");
  }

  /**
   * Accepts a PEM encoded String representing an X.509 certificate and returns the X509Certificate
   * object that represents it.
   * 
   * @param pemText String value of certificate, PEM encoded
   * @return The X509Certificate representing the PEM encoded String
   * @throws CertificateException Thrown if there is a problem converting the String to a
   * certificate
   * @throws IOException Thrown if there is a problem decoding the PEM encoded text
   */
  public static X509Certificate decodeCertificate(String pemText) throws CertificateException,
                                                                 IOException {
    // The decoded object may come back either as a BouncyCastle holder or as a JCA certificate, so
    // both shapes are accepted and anything else, including a private key or a request, is
    // rejected.
    Object obj = SecurityUtil.decodeObject(pemText);

    if (obj instanceof X509CertificateHolder) {
      // The holder is converted with the provider registered as "BC", so this branch needs that
      // provider loaded, which the static initializer arranges through
      // SecurityUtil.createProvider().
      return new JcaX509CertificateConverter().setProvider("BC")
                                              .getCertificate((X509CertificateHolder) obj);
    } else if (obj instanceof X509Certificate) {
      return (X509Certificate) obj;
    } else {
      throw new IllegalArgumentException("Unexpected decoded certification object: " + obj);
    }
  }

  /**
   * Accepts a byte array of data representing a PEM encoded X.509 digital certificate as bytes and
   * returns the X509Certificate representing the certificate.
   * 
   * @param pemText Byte array to process
   * @return The X509Certificate representing the byte array
   * @throws CertificateException Thrown if there is a problem decoding the byte array
   * @throws IOException Thrown if there is a problem decoding the byte array
   */
  public static X509Certificate decodeCertificate(byte[] pemText) throws CertificateException,
                                                                 IOException {
    return decodeCertificate(new ByteArrayInputStream(pemText));
  }

  /**
   * Accepts an InputStream that represents a PEM encoded X.509 digital certificate as bytes and
   * returns the X509Certificate representing the certificate.
   * 
   * @param pemText Byte array in an InputStream to process
   * @return The X509Certificate representing the byte array
   * @throws CertificateException Thrown if there is a problem decoding the byte array
   * @throws IOException Thrown if there is a problem decoding the byte array
   */
  public static X509Certificate decodeCertificate(InputStream pemText) 
      throws CertificateException, IOException {
    // The certificate factory accepts either PEM text or raw DER from the stream, so this overload
    // and the byte[] one work for both encodings.
    CertificateFactory cf = createCertificateFactory("X.509");
    X509Certificate cert = (X509Certificate) cf.generateCertificate(pemText);

    if (LOG.isDebugEnabled()) {
      LOG.debug("Loaded cert: " + cert);
    }

    return cert;
  }

  /**
   * Accepts a PEM encoded String representing a PKCS #10 certification request and returns the
   * PKCS10CertificationRequest object that represents it.
   * 
   * @param pemText String value of certificate, PEM encoded
   * @return The PKCS10CertificationRequest representing the PEM encoded String
   */
  public static PKCS10CertificationRequest decodeCertificateRequest(String pemText) {
    // The text is normalized before conversion to bytes so the PEM decoder sees a layout it can
    // parse.
    return decodeCertificateRequest(StringUtil.getBytes(SecurityUtil.pemNormalize(pemText)));
  }

  /**
   * Accepts a byte array of data representing a PEM encoded certificate request as bytes and
   * returns the PKCS10CertificationRequest representing the request.
   * 
   * @param pemText Byte array to process
   * @return The PKCS10CertificationRequest representing the byte array
   */
  public static PKCS10CertificationRequest decodeCertificateRequest(byte[] pemText) {
    return decodeCertificateRequest(pemText, true);
  }

  /**
   * Method to decode a PEM encoded X.509 certificate request.
   * 
   * @param pemData Byte array that represents the PEM encoded certificate request
   * @param pemDecode boolean value that indicates the byte array is PEM encoded
   * @return PKCS10CertificationRequest the certificate request object
   */
  public static PKCS10CertificationRequest decodeCertificateRequest(byte[] pemData, boolean pemDecode) {
    // With pemDecode false the bytes must already be the DER encoding of the request.
    byte[] pemDecoded = pemData;

    if (pemDecode) {
      pemDecoded = SecurityUtil.pemDecode(pemData);
    }

    return new PKCS10CertificationRequest(pemDecoded);
  }

  /**
   * Accepts an InputStream that represents a PEM encoded PKCS #10 certification request as bytes
   * and returns the PKCS10CertificationRequest representing the request.
   * 
   * @param inStream Certificate request as a stream
   * @return The PKCS10CertificationRequest representing the byte array
   * @throws IOException Thrown if there is a problem decoding the byte array
   */
  public static PKCS10CertificationRequest decodeCertificateRequest(InputStream inStream) throws IOException {
    // The buffer is sized from available(), so the stream must be able to report its full length
    // up front, as a ByteArrayInputStream does.
    byte[] bytes = new byte[inStream.available()];
    inStream.read(bytes);

    return decodeCertificateRequest(bytes);
  }

  /**
   * Encodes the certificate as a PEM String.
   * 
   * @param cert X509Certificate to encode
   * @return String String representation of the certificate in PEM format
   * @throws IOException Thrown on error writing certificate
   */
  public static String encodeCertificate(X509Certificate cert) throws IOException {
    return SecurityUtil.encodeObject(cert);
  }

  /**
   * Encodes the certificate request as a PEM String.
   * 
   * @param request The PKCS10CertificationRequest request to encode
   * @return String String representation of the request in PEM format
   * @throws IOException Thrown on error writing the certificate request
   */
  public static String encodeCertificateRequest(PKCS10CertificationRequest request) throws IOException {
    // The stored request is wrapped in the newer org.bouncycastle.pkcs request type before
    // encoding, since that is the type passed to the PEM encoder here.
    return SecurityUtil.encodeObject(new org.bouncycastle.pkcs.PKCS10CertificationRequest(request));
  }

  /**
   * Method to generate a basic certificate signing request.
   * 
   * @param subject String representing the X.509 subject DN of the resulting certificate
   * @param pubPrivKey KeyPair containing the public and private keys to store in the X.509
   * certificate
   * @return PKCS10CertificationRequest the resulting certificate signing request
   * @throws NoSuchAlgorithmException Thrown on algorithm error
   * @throws NoSuchProviderException Thrown on provider error
   * @throws InvalidKeyException Thrown on key error
   * @throws SignatureException Thrown on signature error
   */
  public static PKCS10CertificationRequest generateCertificateRequest(
      String subject, KeyPair pubPrivKey) throws NoSuchAlgorithmException,
      NoSuchProviderException, InvalidKeyException, SignatureException {
    return generateCertificateRequest(DEFAULT_SIGNATURE_ALGORITHM, subject, pubPrivKey);
  }

  /**
   * Method to generate a basic certificate signing request using a specified signature algorithm.
   * 
   * @param signatureAlgorithm String signature algorithm to use, such as "SHA256withRSA"
   * @param subject String representing the X.509 subject DN of the resulting certificate
   * @param pubPrivKey KeyPair containing the public and private keys to store in the X.509
   * certificate
   * @return PKCS10CertificationRequest the resulting certificate signing request
   * @throws NoSuchAlgorithmException Thrown on algorithm error
   * @throws NoSuchProviderException Thrown on provider error
   * @throws InvalidKeyException Thrown on key error
   * @throws SignatureException Thrown on signature error
   */
  public static PKCS10CertificationRequest generateCertificateRequest(
      String signatureAlgorithm, String subject, KeyPair pubPrivKey) 
          throws NoSuchAlgorithmException, NoSuchProviderException,
                       InvalidKeyException, SignatureException {
    // The subject string is parsed as an X.509 DN; a string that is not a DN makes X509Name throw
    // before any signing happens.
    return generateCertificateRequest(signatureAlgorithm, new X509Name(subject),
                                      null, pubPrivKey);
  }

  /**
   * Method to generate a basic certificate signing request.
   * 
   * @param subject X509Name representing the X.509 subject DN of the resulting certificate
   * @param pubPrivKey KeyPair containing the public and private keys to store in the X.509
   * certificate
   * @return PKCS10CertificationRequest the resulting certificate signing request
   * @throws NoSuchAlgorithmException Thrown on algorithm error
   * @throws NoSuchProviderException Thrown on provider error
   * @throws InvalidKeyException Thrown on key error
   * @throws SignatureException Thrown on signature error
   */
  public static PKCS10CertificationRequest generateCertificateRequest(
      X509Name subject, KeyPair pubPrivKey) throws NoSuchAlgorithmException,
      NoSuchProviderException, InvalidKeyException, SignatureException {
    return generateCertificateRequest(DEFAULT_SIGNATURE_ALGORITHM, subject, pubPrivKey);
  }

  /**
   * Method to generate a basic certificate signing request using a specified signature algorithm.
   * 
   * @param signatureAlgorithm String signature algorithm to use, such as "SHA256withRSA"
   * @param subject X509Name representing the X.509 subject DN of the resulting certificate
   * @param pubPrivKey KeyPair containing the public and private keys to store in the X.509
   * certificate
   * @return PKCS10CertificationRequest the resulting certificate signing request
   * @throws NoSuchAlgorithmException Thrown on algorithm error
   * @throws NoSuchProviderException Thrown on provider error
   * @throws InvalidKeyException Thrown on key error
   * @throws SignatureException Thrown on signature error
   */
  public static PKCS10CertificationRequest generateCertificateRequest(
      String signatureAlgorithm, X509Name subject, KeyPair pubPrivKey)
          throws NoSuchAlgorithmException, NoSuchProviderException,
                       InvalidKeyException, SignatureException {
    // A null attribute set means the request carries no attributes, such as no extensionRequest.
    return generateCertificateRequest(signatureAlgorithm, subject, null,
                                      pubPrivKey);
  }

  /**
   * Method to generate a certificate signing request with additional X.509 attributes.
   * 
   * @param signatureAlgorithm String signature algorithm to use, such as "SHA256withRSA"
   * @param attributes ASN1Set representing additional certificate attributes
   * @param subject X509Name representing the X.509 subject DN of the resulting certificate
   * @param pubPrivKey KeyPair containing the public and private keys to store in the X.509
   * certificate
   * @return PKCS10CertificationRequest the resulting certificate signing request
   * @throws NoSuchAlgorithmException Thrown on algorithm error
   * @throws NoSuchProviderException Thrown on provider error
   * @throws InvalidKeyException Thrown on key error
   * @throws SignatureException Thrown on signature error
   */
  public static PKCS10CertificationRequest generateCertificateRequest(
      String signatureAlgorithm, X509Name subject, ASN1Set attributes,
      KeyPair pubPrivKey) throws NoSuchAlgorithmException,
      NoSuchProviderException, InvalidKeyException, SignatureException {
    // The signature is made with the private key while the public key is embedded, so both must
    // come from the same key pair or the request will not verify. Without a registered provider
    // the default provider lookup is used.
    return SecurityUtil.PROVIDER != null 
        ? new PKCS10CertificationRequest(signatureAlgorithm, subject,
          pubPrivKey.getPublic(), attributes, pubPrivKey.getPrivate(),
              SecurityUtil.PROVIDER.getName())
              : new PKCS10CertificationRequest(signatureAlgorithm, subject, 
                  pubPrivKey.getPublic(), attributes, pubPrivKey.getPrivate());
  }

  /**
   * Extracts the encoded attributes from an encoded certificate request.
   * 
   * @param certRequest PKCS10CertificationRequest encoded certificate request
   * @param oid ID of attribute to retrieve
   * @return ASN1Encodable the attribute for the specified request.
   */
  public static ASN1Encodable getAttributeByOid(PKCS10CertificationRequest certRequest,
      ASN1ObjectIdentifier oid) {
    // The request is re-encoded and parsed again so the attributes are read from the encoded form,
    // the same form that is signed, rather than from the object passed in.
    return getAttributeByOid(new PKCS10CertificationRequest(certRequest.getEncoded())
             .getCertificationRequestInfo().getAttributes(), oid);
  }

  /**
   * Retrieves an attribute from the asn.1 object identified by the OID in the form of an encodable
   * object.
   * 
   * @param attributes ASN1Encodable instance of "attributes"
   * @param oid ASN1ObjectIdentifier to retrieve
   * @return ASN1Encodable of the requested object
   */
  public static ASN1Encodable getAttributeByOid(ASN1Encodable attributes, ASN1ObjectIdentifier oid) {
    // Returns null when there are no attributes or the OID is not found anywhere in the tree.
    if (attributes == null) {
      return null;
    }

    // This is a depth-first search: sets and sequences are descended in order and the first match
    // found wins, so if the OID appears twice only the first is returned.
    ASN1Encodable oidValue = null;

    // Every element of the set is searched in order, stopping at the first one that yields a
    // value.
    if (attributes instanceof ASN1Set) {
      ASN1Set set = (ASN1Set) attributes;

      for (int i = 0; i < set.size(); i++) {
        oidValue = getAttributeByOid(set.getObjectAt(i), oid);

        if (oidValue != null) {
          return oidValue;
        }
      }
    } else if (attributes instanceof ASN1Sequence) {
      // An attribute is a two-element sequence of OID and value set; any other sequence is treated
      // as a container to search.
      ASN1Sequence seq = (ASN1Sequence) attributes;

      // Check to see if we are dealing with an OID/attributes tuple
      if ((seq.size() != 2) || !(seq.getObjectAt(0) instanceof ASN1ObjectIdentifier)) {
        // Not an OID/attributes tuple, so try children
        for (int i = 0; i < seq.size(); i++) {
          oidValue = getAttributeByOid(seq.getObjectAt(i), oid);

          if (oidValue != null) {
            return oidValue;
          }
        }
      } else if (!seq.getObjectAt(0).equals(oid)) {
        // Not the OID we are looking for, try attributes.
        return getAttributeByOid(seq.getObjectAt(1), oid);
      } else {
        // Got the OID, try to get attributes
        oidValue = seq.getObjectAt(1);

        // The value of an attribute is a set; for the extensionRequest attribute its single
        // element is the extensions sequence, so the element is returned rather than the set.
        if (oidValue instanceof ASN1Set) {
          // Only the first object of the set is used
          oidValue = ((ASN1Set) oidValue).getObjectAt(0);
        }
      }
    }

    return oidValue;
  }

  /**
   * Method to return an X.509 certificate extension object with the specified ID.
   * 
   * @param cert X509Certificate to retrieve extensions from
   * @param oid String representation of the extension ID to retrieve
   * @return ASN1Primitive extension object
   * @throws IOException Thrown on processing extension error
   */
  private static ASN1Primitive getExtension(X509Certificate cert, String oid) throws IOException {
    // getExtensionValue returns the extension's DER-wrapped OCTET STRING, so the parsed object is
    // normally a DEROctetString whose contents still have to be decoded; the callers below handle
    // that.
    ASN1InputStream ais = null;
    ASN1Primitive obj = null;

    try {
      byte[] value = cert.getExtensionValue(oid);

      // A missing extension gives a null array, and then null is returned.
      if (value != null && value.length > 0) {
        ais = new ASN1InputStream(value);
        obj = ais.readObject();
      }
    } finally {
      if (ais != null) {
        ais.close();
      }
    }

    return obj;
  }

  /**
   * Method to retrieve an X.509 certificate extension as a String.
   * 
   * @param cert X509Certificate to retrieve extensions from
   * @param oid String representation of the extension ID to retrieve
   * @return String extension data
   * @throws IOException Thrown on processing extension error
   */
  public static String getStringExtension(X509Certificate cert, String oid) throws IOException {
    // Returns null when the extension is absent, and throws when it is present but holds neither a
    // string nor an octet string wrapping one.
    ASN1Primitive obj = getExtension(cert, oid);

    if (obj != null) {
      if (obj instanceof DEROctetString) {
        // The octet string is unwrapped one more level to reach the string inside it.
        return toString((DEROctetString) obj);
      } else if (obj instanceof ASN1String) {
        return ((ASN1String) obj).getString();
      } else {
        throw new IllegalArgumentException("Expected ASN1String extension, found: "
          + obj.getClass());
      }
    }

    return null;
  }

  /**
   * Method to retrieve an X.509 certificate extension object as a BigInteger.
   * 
   * @param cert X509Certificate to retrieve extensions from
   * @param oid String value of extension to retrieve
   * @return BigInteger extension object
   * @throws IOException Thrown on processing extension error
   */
  public static BigInteger getIntegerExtension(X509Certificate cert, String oid) throws IOException {
    // Returns null when the extension is absent, and throws on any type other than an INTEGER or
    // an octet string wrapping one.
    ASN1Primitive obj = getExtension(cert, oid);
    BigInteger intValue = null;

    if (obj != null) {
      if (obj instanceof DEROctetString) {
        intValue = toBigInteger((DEROctetString) obj);
      } else if (obj instanceof ASN1Integer) {
        intValue = ((ASN1Integer) obj).getValue();
      } else {
        throw new IllegalArgumentException("Expected ASN1Integer extension, found: " + obj.getClass());
      }
    }

    return intValue;
  }

  /**
   * Method to retrieve an X.509 certificate extension object as a boolean.
   * 
   * @param cert X509Certificate to retrieve extensions from
   * @param oid String value of the extension object to retrieve
   * @return boolean of the extension object
   * @throws IOException Thrown on processing extension error
   */
  public static boolean getBooleanExtension(X509Certificate cert, String oid) throws IOException {
    ASN1Primitive obj = getExtension(cert, oid);
    // An absent extension reads as false, so it cannot be told apart from one that holds FALSE.
    boolean boolValue = false;

    if (obj != null) {
      if (obj instanceof DEROctetString) {
        boolValue = toBoolean((DEROctetString) obj);
      } else if (obj instanceof ASN1Boolean) {
        boolValue = ((ASN1Boolean) obj).isTrue();
      } else {
        throw new IllegalArgumentException("Expected ASN1Boolean extension, found: "
          + obj.getClass());
      }
    }

    return boolValue;
  }

  /**
   * Determines whether the specified certificate has the CA basic constraint.
   * 
   * @param cert X509Certificate to test
   * @return true if the certificate is a CA cert, false otherwise
   */
  public static boolean isCACertificate(X509Certificate cert) {
    // getBasicConstraints returns -1 when the certificate is not a CA or has no basicConstraints
    // extension; otherwise it returns the path length limit, with Integer.MAX_VALUE meaning no
    // limit.
    return cert.getBasicConstraints() != -1;
  }

  /**
   * Determines if the specified certificate was signed by the specified issuer certificate.
   * 
   * @param subject X509Certificate to test
   * @param issuer X509Certificate of the issuer to test
   * @return boolean true if subject is signed by issuer, false otherwise
   * @throws InvalidAlgorithmParameterException Thrown on algorithm error
   * @throws NoSuchAlgorithmException Thrown on algorithm error
   * @throws CertificateException Thrown on certificate error
   * @throws CertPathValidatorException Thrown on certificate path error
   */
  public static boolean isCertificateSignedBy(X509Certificate subject, X509Certificate issuer)
      throws InvalidAlgorithmParameterException, NoSuchAlgorithmException,
      CertificateException, CertPathValidatorException {
    // The issuer becomes the trust anchor and the subject the only path element, so this passes
    // only if the PKIX review succeeds, including validity dates and the issuer's CA constraints,
    // not only the signature check.
    return isChainValid(new X509Certificate[] {subject, issuer});
  }

  /**
   * Method that validates a certificate chain. The last certificate is used as the trust anchor.
   * 
   * @param chain Array of X509Certificate to test. Must have at least 2 certificates in the chain
   * @return boolean if the chain is valid
   * @throws CertificateException Thrown on certificate error
   */
  public static boolean isChainValid(X509Certificate[] chain) throws InvalidAlgorithmParameterException,
                                                                 NoSuchAlgorithmException,
                                                                 CertificateException {
    // The chain must run from the leaf to the anchor, so the last element is the anchor; an empty
    // array throws ArrayIndexOutOfBoundsException on the anchor lookup. Review failures are logged
    // and reported as false rather than thrown.
    boolean valid = false;

    try {
      if (LOG.isDebugEnabled()) LOG.debug("Creating trust anchor");

      TrustAnchor ta = new TrustAnchor(chain[chain.length - 1], null);

      if (LOG.isDebugEnabled()) LOG.debug("Created TA: " + ta + ", creating PKIX parameters");

      // The list is copied into an ArrayList because Arrays.asList returns a fixed-size list that
      // does not support remove.
      List certList = new ArrayList(Arrays.asList(chain));

      // The anchor must not also be a path element, so it is dropped from the path. A
      // one-certificate chain leaves an empty path.
      certList.remove(certList.size() - 1);

      CertPath certPath = createCertificateFactory("X.509").generateCertPath(certList);

      if (LOG.isDebugEnabled()) {
        LOG.debug("Created cert path with " + certPath.getCertificates().size() + " certificates");
      }

      PKIXParameters pkixParams = new PKIXParameters(new HashSet(Arrays.asList(ta)));

      // Revocation checking is turned off, so no CRL or OCSP data is needed and a revoked
      // certificate still passes.
      pkixParams.setRevocationEnabled(false);

      if (LOG.isDebugEnabled()) {
        LOG.debug("Created parameters: " + pkixParams + ", creating CertPath with "
                  + (chain.length - 1) + " certificates");
      }

      // PKIXCertPathReviewer is used instead of CertPathValidator because it collects every
      // problem instead of stopping at the first, which the debug output below relies on.
      PKIXCertPathReviewer pathReviewer = new PKIXCertPathReviewer(certPath, pkixParams);

      valid = pathReviewer.isValidCertPath();

      // The reviewer's messages are built only when debug logging is on, since building them is
      // extra work on a failure path.
      if (!valid && LOG.isDebugEnabled()) {
        debugPathReviewerResults("PKIXCertPathReviewer Notifications", pathReviewer.getNotifications());
        debugPathReviewerResults("PKIXCertPathReviewer Errors", pathReviewer.getErrors());
      }
    } catch (CertPathReviewerException e) {
      LOG.error("error reviewing cert path", e);
    }

    return valid;
  }

  /**
   * Method to log certificate path reviewer results at debug level.
   * 
   * @param prefix Label of the result set
   * @param results Results to interrogate and print; index 0 holds global results, the rest
   * hold results per certificate
   */
  private static void debugPathReviewerResults(String prefix, List[] results) {
    // Entry 0 holds path-wide messages, and entry i holds those for the certificate at path index
    // i - 1.
    if (results == null) {
      return;
    }

    String msgPrefix = null;

    for (int i = 0; i < results.length; i++) {
      if (results[i] != null) {
        if (i == 0) {
          msgPrefix = "Global";
        } else {
          // Index i refers to path certificate i - 1 because index 0 is used for path-wide
          // messages.
          msgPrefix = "Certificate " + (i - 1);
        }

        for (int j = 0; j < results[i].size(); j++) {
          LOG.debug("Cert path error(" + msgPrefix + "): "
                    + ((ErrorBundle) results[i].get(j)).getDetail(Locale.getDefault()));
        }
      }
    }
  }

  /**
   * Method to reads a file to a String value and determines whether or not it contains a PEM
   * encoded X.509 certificate.
   * 
   * @param fileName Name of the file to load
   * @return boolean value indicating whether the file contains correctly formatted PEM encoded
   * X.509 certificate data
   * @throws IOException Thrown on reading the specified file
   */
  public static boolean isValidCertificate(String fileName) throws IOException {
    return isValidCertificate(new File(fileName));
  }

  /**
   * Method to reads a file to a String value and determines whether or not it contains a PEM
   * encoded X.509 certificate.
   * 
   * @param file File object to load
   * @return boolean value indicating whether the file contains correctly formatted PEM encoded
   * X.509 certificate data
   * @throws IOException Thrown on reading the specified file
   */
  public static boolean isValidCertificate(File file) throws IOException {
    // Directories and missing paths give false instead of throwing from the stream constructor.
    if (!file.isFile()) {
      return false;
    }

    return isValidCertificate(new FileInputStream(file));
  }

  /**
   * Method to reads a file to a String value and determines whether or not it contains a PEM
   * encoded X.509 certificate.
   * 
   * @param inputStream InputStream to process as a certificate
   * @return boolean value indicating whether the inputStream contains correctly formatted PEM encoded
   * X.509 certificate data
   * @throws IOException Thrown on reading the InputStream
   */
  public static boolean isValidCertificate(InputStream inputStream) throws IOException {
    // At most MAX_VALID_CERT_SIZE bytes are read, which bounds memory for large or hostile files.
    String fileContents = StringUtil.newString(FileUtil.readFile(inputStream, MAX_VALID_CERT_SIZE));

    // Input without the PEM header returns false here, so raw DER files never reach the decoder
    // and are reported as not valid.
    if (fileContents.indexOf(START_CERT_TAG) == -1) {
      return false;
    }

    try {
      X509Certificate cert = decodeCertificate(new ByteArrayInputStream(StringUtil.getBytes(fileContents)));

      // Parse errors return false, while I/O errors still propagate to the caller.
      return cert != null;
    } catch (CertificateException e) {
      // Intentionally unhandled as we are just determining if the file contains a certificate.
    }

    return false;
  }

  /**
   * Method to create a self-signing digital certificate.
   * 
   * @param name X509Name object representing the subject DN of the resulting certificate
   * @param start Date object representing the start date of the certificate
   * @param end Date object representing the end date of the certificate
   * @param keyPair KeyPair object containing public and private keys for the certificate
   * @param isCa True if the certificate is for a CA, false otherwise
   * @param extensions Map of oids and encodable objects representing additional extensions to
   * associate with the certificate
   * @param signatureAlgorithm String name of the signature algorithm used to sign the certificate
   * @return X509Certificate the resulting certificate
   * @throws CertificateParsingException Thrown on certificate parsing errors
   * @throws InvalidKeyException Thrown on key errors
   * @throws NoSuchProviderException Thrown on provider error
   * @throws SignatureException Thrown on signature error
   * @throws CertificateEncodingException Thrown on encoding error
   * @throws NoSuchAlgorithmException Thrown on algorithm error
   */
  public static X509Certificate createSelfSignedCertificate(X509Name name, Date start, Date end,
      KeyPair keyPair, boolean isCa, Map<String, ASN1Encodable> extensions, String signatureAlgorithm) 
          throws CertificateParsingException, InvalidKeyException, NoSuchProviderException,
        SignatureException, CertificateEncodingException, NoSuchAlgorithmException {
    X509V3CertificateGenerator certGen = new X509V3CertificateGenerator();

    // Every certificate from this method gets serial 1, so two of them from the same issuer name
    // cannot be told apart by issuer and serial number.
    certGen.setSerialNumber(BigInteger.ONE);
    // Issuer and subject are the same name, which is what makes the certificate self-signed; it is
    // signed with its own private key below.
    certGen.setIssuerDN(name);
    certGen.setNotBefore(start);
    certGen.setNotAfter(end);
    certGen.setSubjectDN(name);
    certGen.setPublicKey(keyPair.getPublic());
    certGen.setSignatureAlgorithm(signatureAlgorithm);
    // The subject key identifier is computed from the certificate's own public key, so
    // certificates issued under this one can carry a matching authority key identifier.
    certGen.addExtension(X509Extensions.SubjectKeyIdentifier, false, new JcaX509ExtensionUtils()
                         .createSubjectKeyIdentifier(keyPair.getPublic()));

    if (isCa) {
      // The extension is critical with path length 0, so this CA may sign end-entity certificates
      // but no further CA certificates.
      certGen.addExtension(X509Extensions.BasicConstraints, true, new BasicConstraints(0));
    }

    // Caller extensions are always added as non-critical. An OID already added above, such as
    // basic constraints, should not be repeated here, or the certificate would carry that
    // extension twice.
    if (extensions != null) {
      for (Iterator<String> extensionOids = extensions.keySet().iterator(); extensionOids.hasNext();) {
        String oid = extensionOids.next();

        certGen.addExtension(oid, false, extensions.get(oid));
      }
    }

    // The signing key is the key pair's own private key; the SecureRandom is passed so signature
    // schemes that need randomness use the shared source.
    return (SecurityUtil.PROVIDER != null) ? certGen.generate(keyPair.getPrivate(), 
                                                              SecurityUtil.PROVIDER.getName(),
                                                              SecurityUtil.SECURE_RANDOM)
        : certGen.generate(keyPair.getPrivate(), SecurityUtil.SECURE_RANDOM);
  }

  /**
   * Method to sign a certificate signing request with the supplied CA certificate.
   * 
   * @param certRequest PKCS10CertificationRequest containing the certificate request
   * @param caCert X509Certificate of the CA use to sign the resulting certificate
   * @param caKey PrivateKey CA key to sign the certificate with
   * @param ageInSeconds Life of the new certificate
   * @param extensions Map of oids and encodable objects representing additional extensions to
   * associate with the certificate
   * @param signatureAlgorithm String name of the signature algorithm used to sign the certificate
   * @param serial Serial number of the certificate
   * @param isCa True if the certificate is for a CA, false otherwise
   * @return X509Certificate the resulting signed certificate
   * @throws NoSuchAlgorithmException Thrown on algorithm error
   * @throws NoSuchProviderException Thrown on provider error
   * @throws InvalidKeyException Thrown on key error
   * @throws SignatureException Thrown on signature error
   * @throws CertificateParsingException Thrown on certificate parse error
   * @throws CertificateEncodingException Thrown on certificate encoding error
   */
  public static X509Certificate signCertificateRequest(PKCS10CertificationRequest certRequest,
      X509Certificate caCert, PrivateKey caKey, int ageInSeconds, Map<String, ASN1Encodable> extensions,
      String signatureAlgorithm, long serial, boolean isCa) 
          throws NoSuchAlgorithmException,
                       NoSuchProviderException, InvalidKeyException,
                       SignatureException, CertificateParsingException,
                       CertificateEncodingException {
    Date notBefore = new Date();
    // The multiplication uses a long to avoid int overflow for long lifetimes; 90 days is
    // 7,776,000 s, or 7,776,000,000 ms, more than an int can hold. A negative age gives a notAfter
    // earlier than notBefore.
    Date notAfter = new Date(notBefore.getTime() + (ageInSeconds * 1000L));

    return signCertificateRequest(certRequest, caCert, caKey, notBefore, notAfter,
                                  extensions, signatureAlgorithm, serial, isCa);
  }

  /**
   * Method to sign a certificate signing requst using the supplied CA certificate.
   * 
   * @param certRequest PKCS10CertificationRequest containing the certificate request
   * @param caCert X509Certificate of the CA use to sign the resulting certificate
   * @param caKey PrivateKey CA key to sign the certificate with
   * @param notBefore Date object representing the start date of the certificate
   * @param notAfter Date object representing the end date of the certificate
   * @param extensions Map of oids and encodable objects representing additional extensions to
   * associate with the certificate
   * @param signatureAlgorithm String name of the signature algorithm used to sign the certificate
   * @param serial Serial number of the certificate
   * @param isCa True if the certificate is for a CA, false otherwise
   * @return X509Certificate the resulting signed certificate
   * @throws NoSuchAlgorithmException Thrown on algorithm error
   * @throws NoSuchProviderException Thrown on provider error
   * @throws InvalidKeyException Thrown on key error
   * @throws SignatureException Thrown on signature error
   * @throws CertificateParsingException Thrown on certificate parsing error
   * @throws CertificateEncodingException Thrown on certificate encoding error
   */
  public static X509Certificate signCertificateRequest(PKCS10CertificationRequest certRequest,
      X509Certificate caCert, PrivateKey caKey, Date notBefore, Date notAfter,
      Map<String, ASN1Encodable> extensions, String signatureAlgorithm, long serial, boolean isCa) 
          throws NoSuchAlgorithmException, NoSuchProviderException, 
                       InvalidKeyException, SignatureException, 
                       CertificateParsingException, CertificateEncodingException {
    X509V3CertificateGenerator certGenerator = new X509V3CertificateGenerator();

    // The issuer DN is taken from the CA certificate's subject, so path building can match the
    // issuer to the CA. The true flag makes X509Name read the RFC 2253 string in reverse order,
    // since that format lists the RDNs in the opposite order from the encoding.
    certGenerator.setIssuerDN(new X509Name(true, caCert.getSubjectX500Principal().getName()));
    certGenerator.setNotAfter(notAfter);
    certGenerator.setNotBefore(notBefore);
    // The subject is copied from the request as given, in its encoded order; the request's
    // signature is not checked here, so callers that need proof of possession must check it first.
    certGenerator.setSubjectDN(X509Name.getInstance(certRequest.getCertificationRequestInfo()
                               .getSubject()));
    certGenerator.setPublicKey(certRequest.getPublicKey());
    // Serial numbers must be unique per issuer; the caller is responsible for that, because the
    // value is used as passed.
    certGenerator.setSerialNumber(BigInteger.valueOf(serial));
    certGenerator.setSignatureAlgorithm(signatureAlgorithm != null ? signatureAlgorithm
                                                                  : DEFAULT_SIGNATURE_ALGORITHM);

    JcaX509ExtensionUtils extUtils = new JcaX509ExtensionUtils();

    certGenerator.addExtension(X509Extensions.SubjectKeyIdentifier, false,
        extUtils.createSubjectKeyIdentifier(certRequest.getPublicKey()));
    // The authority key identifier ties the new certificate to caCert's key, so validators can
    // tell which CA key signed it when a CA has more than one.
    certGenerator.addExtension(X509Extensions.AuthorityKeyIdentifier, false,
        extUtils.createAuthorityKeyIdentifier(caCert));

    if (isCa) {
      // The extension is critical with path length 0, so an issued CA may sign only end-entity
      // certificates.
      certGenerator.addExtension(X509Extensions.BasicConstraints, true, new BasicConstraints(0));
    }

    // Caller extensions are added as non-critical after the standard ones; repeating an OID
    // already set above would put that extension in the certificate twice.
    if (extensions != null) {
      for (Iterator<String> extensionOids = extensions.keySet().iterator(); extensionOids.hasNext();) {
        String oid = extensionOids.next();

        certGenerator.addExtension(oid, false, extensions.get(oid));
      }
    }

    // The certificate is signed with caKey, which must belong to caCert for the result to validate
    // against it.
    return SecurityUtil.PROVIDER != null ? certGenerator.generate(caKey, SecurityUtil.PROVIDER.getName(),
                                          SecurityUtil.SECURE_RANDOM) : 
        certGenerator.generate(caKey, SecurityUtil.SECURE_RANDOM);
  }

  /**
   * Method to convert a DEROctetString to an ASN1Primitive object.
   * 
   * @param derOctetString DEROctetString to convert
   * @param expectedType Class of the ASN1Primitive to convert to
   * @return ASN1Primitive representation of the DEROctetString
   * @throws IOException Thrown on processing errors
   */
  private static ASN1Primitive getASN1Primitive(DEROctetString derOctetString, Class expectedType)
      throws IOException {
    ASN1InputStream ais = null;
    ASN1Primitive asn1Primitive = null;

    try {
      // The octet string's contents are parsed as one more DER object, the inner value of the
      // extension.
      ais = new ASN1InputStream(derOctetString.getOctets());
      asn1Primitive = ais.readObject();

      // A value of the wrong ASN.1 type is rejected with its class named, instead of failing later
      // in a cast.
      if ((asn1Primitive != null) && !expectedType.isAssignableFrom(asn1Primitive.getClass())) {
        throw new IllegalArgumentException("Expected " + expectedType.getSimpleName() + ", read "
          + asn1Primitive.getClass());
      }

      // Empty contents read as null and are rejected, so the callers below never get null.
      if (asn1Primitive == null) {
        throw new IllegalArgumentException("Null object read");
      }
    } finally {
      if (ais != null) {
        ais.close();
      }
    }

    return asn1Primitive;
  }

  /**
   * Utility method to convert a DEROctetString to its equivalent String representation.
   * 
   * @param derOctetString DEROctetString to convert
   * @return String that represents the DEROctetString
   * @throws IOException Thrown on processing errors
   */
  public static String toString(DEROctetString derOctetString) throws IOException {
    return ((ASN1String) getASN1Primitive(derOctetString, ASN1String.class)).getString();
  }

  /**
   * Utility method to convert a DEROctetString to its equivalent BigInteger representation.
   * 
   * @param derOctetString DEROctetString to convert
   * @return BigInteger that represents the DEROctetString
   * @throws IOException Thrown on processing errors
   */
  public static BigInteger toBigInteger(DEROctetString derOctetString) throws IOException {
    return ((ASN1Integer) getASN1Primitive(derOctetString, ASN1Integer.class)).getValue();
  }

  /**
   * Utility method to convert a DEROctetString to its equivalent boolean representation.
   * 
   * @param derOctetString DEROctetString to convert
   * @return boolean that represents the DEROctetString
   * @throws IOException Thrown on processing errors
   */
  public static boolean toBoolean(DEROctetString derOctetString) throws IOException {
    return ((ASN1Boolean) getASN1Primitive(derOctetString, ASN1Boolean.class)).isTrue();
  }
}
