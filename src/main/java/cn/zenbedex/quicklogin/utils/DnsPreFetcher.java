/*
 * Picks a usable host name by resolving two fixed hosts in order and returning the first whose
 * lookup yields an ordinary address, falling back to the first host. preFetchDns runs that lookup
 * on a single background thread and waits at most 2 seconds; a timeout or any other failure also
 * yields the first host.
 */
package cn.zenbedex.quicklogin.utils;

import java.net.InetAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class DnsPreFetcher {

    private final String[] domains = {"primary-host.example", "backup-host.example"};

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Returns host if any resolved address is not one of the listed special addresses, is not
     * link-local 169.254.x, has no space and does not start with "::"; otherwise null. Lookup
     * errors are logged and give null.
     */
    private synchronized String getDomainName(String host){

        long startTime = System.currentTimeMillis();

        String domain = null;

        try {

            InetAddress[] inetAddresses = InetAddress.getAllByName(host);

            if (inetAddresses == null){
                return null;
            }

            for (InetAddress inetAddr : inetAddresses) {

                if (inetAddr == null) {
                    continue;
                }

                String ip = inetAddr.getHostAddress();

                if (!"0.0.0.0".equals(ip) && !"255.255.255.255".equals(ip)
                        && !"127.0.0.1".equals(ip) && !"224.0.0.1".equals(ip)
                        && !ip.startsWith("169.254.") && !ip.contains(" ")
                        && !ip.startsWith("::")) {
                    domain = host;
                    Logger.debug("PreFetchDnsSdkTask", "getDomainName domainName",
                            domain);
                    break;
                }

                // Logged once for each skipped address.
                Logger.debug("PreFetchDnsSdkTask", "getDomainName name", host);
            }


        } catch (Throwable e) {
            e.printStackTrace();
            Logger.warn("PreFetchDnsSdkTask", "getDomainName  Exception_e=", e,"__耗时",(System.currentTimeMillis()-startTime));
        }
        return domain;
    }


    private FutureTask<String> buildLookupTask() {
        return new FutureTask<>(new Callable<String>() {
            public String lookup(){
               for (String domain : domains){
                   String resolvedDomain = getDomainName(domain);
                   if (resolvedDomain != null){
                       return resolvedDomain;
                   }
               }
                // Reached when neither host resolves to an ordinary address.
                return "primary-host.example";
            }

            @Override
            public String call(){
                return lookup();
            }
        });
    }


    public String preFetchDns(){
        String result;
        try{
            FutureTask<String> lookupTask = buildLookupTask();
            executor.execute(lookupTask);
            // The caller blocks up to 2 seconds; with a single-thread executor, a new task waits
            // behind any earlier lookup still running, which counts against this wait.
            result = lookupTask.get(2, TimeUnit.SECONDS);
        }catch (TimeoutException e){
            result = "primary-host.example";
            Logger.warn("PreFetchDnsSdkTask", "preFetchDnsMethod  TimeoutException=", e);
        }catch (Exception e){
            e.printStackTrace();
            result = "primary-host.example";
            Logger.warn("PreFetchDnsSdkTask", "preFetchDnsMethod  Exception_e=", e);
        }

        return result;
    }

}
