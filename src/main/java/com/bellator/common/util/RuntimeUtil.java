package com.bellator.common.util;

import com.bellator.common.logging.LoggingObject;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutorService;

/**
 * This class handles the executing of processes embedded in command Strings.
 * This mechanism invokes an additional process on the native platform and
 * exposes stdout and stderr of the process as Writer or StringBuffer
 * objects. The method of this class can either fork processes and allow them
 * to return, or wait for them to finish before returning.
 */
public final class RuntimeUtil {
    private static final LoggingObject LOG = LoggingObject.createLog(RuntimeUtil.class);
    // platform-independent line separator
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * Escapes an argument for use in a runtime exec command.  Escaping
     * involves merely wrapping the argument in single quotes.
     *
     * @param s the argument to escape
     * @return the escaped argument
     */
    public static final String escapeShellArgument(String s) {
        // A quote ends the quoted part, is escaped and opens a new one, so "it's" becomes 'it'\''s'.
        return "'" + s.replace("'", "'\\''") + "'";
    }

    /**
     * Executes a command in a <b>different</b> process
     * @param command the command to execute
     * @param out StringBuffer to direct output into
     * @param error StringBuffer to direct error output into
     * @param wait indicates whether process should be waited on before returning
     * @return process return value if wait is true, otherwise 0
     */
    public static final int executeCommand(String command, String[] env, StringBuffer out, StringBuffer error, boolean wait) throws InterruptedException, IOException {
        return executeCommand(command, env, out, error, wait, null);
    }

    /**
     * Executes a command in a <b>different</b> process
     * @param command the command to execute
     * @param out StringBuffer to direct output into
     * @param error StringBuffer to direct error output into
     * @param wait indicates whether process should be waited on before returning
     * @param executorService the ExecutorService in which to schedule the waiting on the thread
     * @return process return value if wait is true, otherwise 0
     */
    public static final int executeCommand(String command, String[] env, StringBuffer out, StringBuffer error, boolean wait, ExecutorService executorService) throws InterruptedException, IOException {
        // StringTokenizer splits on whitespace only. Quoted arguments are rebuilt below by joining
        // tokens until one ends with a quote, so "'a  b'" becomes the single argument "a b" with
        // inner runs of spaces collapsed to one.
        StringTokenizer strtk = new StringTokenizer(command);
        List<String> tokens = new ArrayList<String>();
        StringBuffer sb = new StringBuffer();
        while(strtk.hasMoreElements()) {
            String token = strtk.nextToken();

            if (!StringUtil.defined(token)) continue;

            String trimmedVal;
            if (sb.length()==0) {
                // A token goes straight in when it does not open a quote or when it also closes
                // one, so "'x'" gives x. Only a token that opens a quote without closing it starts
                // the buffer.
                if (!token.startsWith("'") && !token.startsWith("\"") || token.endsWith("'") || token.endsWith("\"")) {
                    trimmedVal = token.replaceAll("\"", "").replaceAll("'", "");
                    tokens.add(trimmedVal);
                }
                else {
                    // Every quote character is stripped, so quotes inside an argument are lost
                    // rather than passed to the command.
                    sb.append(token.replaceAll("\"", "").replaceAll("'", ""));
                }
            }
            else {
                sb.append(" "+(token.replaceAll("\"", "").replaceAll("'", "")));
                // A token with no closing quote keeps the buffer open.
                if (!(token.endsWith("'") || token.endsWith("\""))) continue;
                trimmedVal = sb.toString();
                tokens.add(trimmedVal);
                sb = new StringBuffer();
            }
        }
        // A command that ends inside an open quote still passes the buffered text as its last argument
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }

        // Splitting into an array here means the command runs directly and is never interpreted by
        // a shell.
        return executeCommand(tokens.toArray(new String[0]), env, out, error, wait, executorService);
    }

    public static final int executeCommand(String[] command, String[] env, StringBuffer out, StringBuffer error, boolean wait, ExecutorService executorService) throws InterruptedException, IOException {
        int rv = 0;
        StringWriter outWriter = new StringWriter();
        StringWriter errWriter = new StringWriter();
        rv = executeCommand(command, env, outWriter, errWriter, wait, executorService);
        // When not waiting, the process is still running and the writers are still empty, so out
        // and error are left untouched.
        if (wait) {
            if (out!=null) out.append(outWriter.getBuffer());
            if (error!=null) error.append(errWriter.getBuffer());
        }
        return rv;
    }


    public static final int executeCommand(String[] command, String env[], Writer out, Writer error, boolean wait, ExecutorService executorService) throws InterruptedException, IOException {
        return executeCommand(command, env, null, out, error, wait, executorService);
    }

    public static final int executeCommand(String[] command, String env[], File workingDir, Writer out, Writer error, boolean wait, ExecutorService executor) throws InterruptedException, IOException {
        if (LOG.isTraceEnabled()) {
            LOG.trace("Executing command: "+CollectionUtil.join(Arrays.asList(command), " ")+", env = "+(env!=null?Arrays.asList(env):null));
        }
        Process p = null;
        int rv = 0;
        // A working directory that does not exist is silently ignored, and the process inherits
        // the current directory instead.
        if (workingDir!=null && workingDir.exists()) {
            p = Runtime.getRuntime().exec(command, env, workingDir);
        }
        else {
            p = Runtime.getRuntime().exec(command, env);
        }
        ProcessRunnable pRun = new ProcessRunnable(p, out, error);
        if (wait) {
            // With wait, the process is run on the calling thread so the exit value is ready to
            // return. Otherwise the return value stays 0.
            pRun.run();
            // The waiting caller gets the failure the run met
            if (pRun.failure instanceof InterruptedException) throw (InterruptedException) pRun.failure;
            if (pRun.failure instanceof IOException) throw (IOException) pRun.failure;
            rv = pRun.getReturnValue();
        }
        else if (executor!=null) {
            executor.execute(pRun);
        }
        else {
            new Thread(pRun).start();
        }
        return rv;
    }
    /**
     * Waits for a process, then copies or traces its output and records the exit value. It is run
     * inline or on another thread.
     */
    private static class ProcessRunnable implements Runnable {

        private Process p = null;
        private Writer outWriter = null;
        private Writer errWriter = null;

        private int rv;
        // What ended the run early, if anything
        private Exception failure;

        public ProcessRunnable(Process p, Writer outWriter, Writer errWriter) {
            this.p=p;
            this.outWriter=outWriter;
            this.errWriter=errWriter;
        }

        public int getReturnValue() {
            return rv;
        }

        private void traceProcessResult(String msgPrefix, InputStream is) throws IOException {
            StringBuffer strbf = new StringBuffer();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = reader.readLine()) != null) {
                if (strbf.length()>0) {
                    strbf.append(LINE_SEPARATOR);
                }
                strbf.append(line);
            }
            LOG.trace(msgPrefix+strbf.toString());
        }

        @Override
        public void run() {
            // block on process execution;
            // throws exception if there is a problem
            try {
                try {
                    // Both pipes are read to their end while the process runs, stderr on a thread
                    // of its own, so a process that fills a pipe buffer cannot block.
                    final ByteArrayOutputStream errBytes = new ByteArrayOutputStream();
                    Thread errReader = new Thread() {
                        public void run() {
                            try {
                                p.getErrorStream().transferTo(errBytes);
                            }
                            catch (IOException e) {
                                LOG.error("Error", e);
                            }
                        }
                    };
                    errReader.start();
                    byte[] outBytes = p.getInputStream().readAllBytes();
                    errReader.join();
                    p.waitFor();
                    if (outWriter!=null || errWriter!=null) {
                        // The captured output is trimmed.
                        if (outWriter!=null) {
                            outWriter.write(new String(outBytes).trim());
                        }
                        if (errWriter!=null) {
                            errWriter.write(errBytes.toString().trim());
                        }
                    }
                    else if (LOG.isTraceEnabled()) {
                        traceProcessResult("process stdout: ", new ByteArrayInputStream(outBytes));
                        traceProcessResult("process stderr: ", new ByteArrayInputStream(errBytes.toByteArray()));
                    }
                }
                finally {
                    if (p != null) {
                        p.getInputStream().close();
                        p.getOutputStream().close();
                        p.getErrorStream().close();
                    }
                }
            }
            catch (Exception e) {
                LOG.error("Error", e);
                // The process may still run, so it has no exit value yet
                failure = e;
                return;
            }

            // check error level
            rv = p.exitValue();
            if (LOG.isTraceEnabled()) {
                LOG.trace("Process returned: "+rv);
            }
        }
    }
}
