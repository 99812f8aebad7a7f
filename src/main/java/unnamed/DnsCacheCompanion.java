package unnamed;

/** The companion object of {@link DnsCache}; its one function, questionKey, is static there. */
public final class DnsCacheCompanion {
}
