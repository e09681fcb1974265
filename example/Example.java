/*
 * Runs a short demonstration and prints each result. It tests one address inside a /24 block and
 * one just outside it, and sorts IPv4 address strings with a comparator. It turns three fields
 * into a CSV line and parses that line back. Last, it makes an RSA key pair and a self-signed
 * certificate valid for one day, encodes the certificate as PEM and decodes it again.
 */
import com.bellator.common.net.CidrBlock;
import com.bellator.common.net.Inet4AddressComparator;
import com.bellator.common.security.CertUtil;
import com.bellator.common.security.KeyUtil;
import com.bellator.common.util.CSVUtil;

import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.x509.X509Name;

/**
 * Shows a few of the library's classes at work on values made here.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        CidrBlock block = new CidrBlock("192.168.10.0/24");
        System.out.println(block + " contains 192.168.10.77: " + block.contains("192.168.10.77"));
        System.out.println(block + " contains 192.168.11.1: " + block.contains("192.168.11.1"));

        List<String> addresses = Arrays.asList("10.0.0.20", "9.255.255.255", "10.0.0.3", "192.168.1.1");
        addresses.sort(new Inet4AddressComparator());
        System.out.println("Sorted addresses: " + addresses);

        // The second and third fields hold a comma and double quotes, the characters that CSV
        // fields need quoting for. The parse on the next lines shows whether the round trip gives
        // back the original three values.
        String line = CSVUtil.createCsvLine(new String[] {"plain", "with, comma", "with \"quotes\""});
        System.out.println("CSV line: " + line);
        System.out.println("Parsed back: " + Arrays.toString(CSVUtil.parseCsvLine(line)));

        KeyPair keyPair = KeyUtil.generateKeyPair("RSA", 2048);
        Date now = new Date();
        // 86_400_000 ms is 24 × 60 × 60 × 1000, so the certificate is valid from now until exactly
        // one day later.
        X509Certificate cert = CertUtil.createSelfSignedCertificate(new X509Name("CN=Example,O=Bellator"),
                now, new Date(now.getTime() + 86_400_000L), keyPair, false, null, CertUtil.DEFAULT_SIGNATURE_ALGORITHM);
        String pem = CertUtil.encodeCertificate(cert);
        System.out.print(pem);
        X509Certificate decoded = CertUtil.decodeCertificate(pem);
        System.out.println("Decoded subject: " + decoded.getSubjectX500Principal().getName());
        // Certificate.equals compares the encoded forms, so this prints true only when decoding
        // gave back the same DER bytes.
        System.out.println("Decoded equals original: " + decoded.equals(cert));
    }
}
