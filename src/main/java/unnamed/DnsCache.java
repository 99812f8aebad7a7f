/*
 * Caches raw DNS response bytes in an LRU cache that holds at most 1000 entries. Each entry is
 * keyed by the query's question name and type. Each stored entry gets a lifetime in seconds. For
 * responses with answers, it is the smallest answer TTL, with zero TTLs counted as 60, clamped to
 * 60..86400. For answerless responses, it comes from the first SOA record in the authority
 * section, clamped to 60..900. Without an SOA record it is 60.
 */
package unnamed;

import android.util.LruCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;

import org.xbill.DNS.Message;
import org.xbill.DNS.Record;
import org.xbill.DNS.SOARecord;

public final class DnsCache {
    public static final DnsCacheCompanion Companion = new DnsCacheCompanion();
    public final LruCache cache = new LruCache<>(1000);

    /**
     * The name is printed without its final dot and joined to the numeric record type, e.g.
     * "example.com:1" for an A query. Every message without a question maps to one shared key, so
     * such messages overwrite each other's entries.
     */
    public static final String questionKey(Message message) {
        Record question = message.getQuestion();
        if (question == null) {
            return "";
        }
        return question.getName().toString(true) + ":" + question.getType();
    }

    public final void cacheResponse(Message query, Message response, byte[] responseBytes) {
        String key = questionKey(query);
        // Section 1 is the answer section in dnsjava's numbering; section 2, used below, is the
        // authority section.
        List<Record> answers = response.getSection(1);
        long defaultTtl = 60L;
        long ttl;
        if (answers != null && !answers.isEmpty()) {
            Iterator<Record> iterator = answers.iterator();
            if (!iterator.hasNext()) {
                ErrorLog.noSuchElement();
                return;
            }
            Record first = iterator.next();
            // smallest positive TTL of the answers, 60 for records without one
            long minTtl = first.getTTL() > 0L ? first.getTTL() : defaultTtl;
            while (iterator.hasNext()) {
                Record record = iterator.next();
                long recordTtl = record.getTTL() > 0L ? record.getTTL() : defaultTtl;
                if (minTtl > recordTtl) {
                    minTtl = recordTtl;
                }
            }
            // Example: answer TTLs 30 and 300 give a minimum of 30, which is raised to 60. TTLs 0
            // and 7200 give min(60, 7200) = 60. A sole TTL of 200000 is capped at 86400.
            ttl = RangesKt.coerceIn(minTtl, 60L, 86400L);
        } else {
            List<Record> authority = response.getSection(2);
            SOARecord soaRecord;
            if (authority != null) {
                ArrayList list = new ArrayList();
                for (Record record : authority) {
                    if (record instanceof SOARecord) {
                        list.add(record);
                    }
                }
                soaRecord = (SOARecord) CollectionsKt.firstOrNull(list);
            } else {
                soaRecord = null;
            }
            // Example: SOA TTL 3600 with minimum 300 gives min = 300, kept as is. A minimum of
            // 5000 gives 3600, which is capped at 900.
            ttl = RangesKt.coerceIn(soaRecord != null ? Math.min(soaRecord.getTTL(), soaRecord.getMinimum()) : defaultTtl, 60L, 900L);
        }
        // The entry stores the bytes, the storage time in epoch milliseconds and the TTL in
        // seconds.
        CachedResponse entry = new CachedResponse(responseBytes, System.currentTimeMillis(), ttl);
        this.cache.put(key, entry);
    }
}
