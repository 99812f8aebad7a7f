/*
 * Supplies thirty fixed blocks of screen content, chosen by an int kind set at construction: help
 * panels on DNS filtering, VPN conflicts, blocklists and export formats, plus short labels such as
 * Save, Cancel and Dismiss. The single entry point d casts its three untyped arguments per case
 * and switches on kind. Cases 23 to 26 pass those arguments to private helpers, and every other
 * value, including ones below 0 or above 28, is handled inside d. Each path first asks composer.N
 * whether to proceed, then either runs its content calls or calls Q, and returns o92.a. Texts that
 * contain URLs are assembled piece by piece in a ua and passed as one value to a42.c.
 */
package unnamed;

import android.content.res.Resources;

import com.awagam.android.R;

// Composable content blocks for the DNS filtering screens; kind selects which block d renders.
public final class DnsHelpContent implements sc0 {
    /**
     * Selects the switch branch in d. It is final and set once, so one instance always yields the
     * same block. No range is enforced: 0 to 28 pick a numbered case, and anything else, negatives
     * included, takes the default branch.
     */
    public final int kind;

    /**
     * Stores the selector without validation. For example, new DnsHelpContent(42) is legal and
     * behaves like the default case, and two instances with equal kind behave identically.
     */
    public DnsHelpContent(int i) {
        this.kind = i;
    }

    /**
     * Dispatches on kind. obj is cast to a different type per case (ds, cn, hl1 or jr0), obj2 is
     * always cast to jd0, and obj3 must be a non-null Integer. A mismatched argument throws
     * ClassCastException at the cast, and a null obj3 throws NullPointerException at intValue.
     * Every branch returns o92.a whether or not content calls ran.
     */
    @Override
    public final Object d(Object obj, Object obj2, Object obj3) {
        int i = this.kind;
        // These three values are read once before the switch so the inline cases can share them.
        // The helpers for cases 23 to 26 read d01.a and zb.c again for themselves.
        vb verticalArrangement = zb.c;
        d01 baseModifier = d01.a;
        o92 unit = o92.a;
        boolean z = false;
        switch (i) {
            case 0:
                // Only case 0 takes a ds. Its c field is passed on as the second argument of s5.j
                // below.
                ds paneLayout = (ds) obj;
                jd0 composer = (jd0) obj2;
                int intValue = ((Integer) obj3).intValue();
                // Only this case adds bits to the Integer. When neither bit 2 nor bit 4 is set, it
                // adds 4 if composer.f(paneLayout) is true and 2 otherwise. For example, 0 becomes
                // 4 or 2, while 6 or 4 is kept unchanged.
                if ((intValue & 6) == 0) {
                    intValue |= composer.f(paneLayout) ? 4 : 2;
                }
                // The second argument is true unless the masked bits equal exactly 18. Traced: 2 &
                // 19 = 2, so true; 18 & 19 = 18, so false; 22 & 19 = 18, so also false, because
                // bit 4 lies outside the mask. The first argument is only the low bit.
                if (composer.N(intValue & 1, (intValue & 19) != 18)) {
                    lg.a(s5.j(gt1.c(gt1.b(oi2.E(baseModifier, 0.0f, fs.g, 1), 1.0f), fs.f), paneLayout.c, nm0.r), composer, 0);
                } else {
                    // Taken when N returns false. This branch calls Q and nothing else before
                    // returning unit.
                    composer.Q();
                }
                return unit;
            case 1:
                cn rowScope = (cn) obj;
                jd0 composer2 = (jd0) obj2;
                int intValue2 = ((Integer) obj3).intValue();
                // getClass() is called only for its null check: a null scope throws
                // NullPointerException here instead of later. The scope is not otherwise used in
                // this case.
                rowScope.getClass();
                // Here the mask is 17 and the rejected value is 16. An input of 16 or 18 gives
                // false, since both mask to 16, while 0, 1 or 17 give true. Every case except 0
                // uses this same test.
                if (composer2.N(intValue2 & 1, (intValue2 & 17) != 16)) {
                    // zm.a gets zb.c, w3.q and 0 as its last argument. The format helpers make the
                    // same call with 48 instead of 0.
                    bn startRestartGroup = zm.a(verticalArrangement, w3.q, composer2, 0);
                    // Long.hashCode folds the 64-bit T into an int as (int)(T ^ (T >>> 32)). For T
                    // = 1L << 32 this gives 1, and for T = 5 it gives 5. The result is boxed and
                    // passed alongside w3.B.
                    int hash = Long.hashCode(composer2.T);
                    sb1 currentCompositionLocalMap = composer2.l();
                    g01 modifier = w2.G(composer2, oi2.D(baseModifier, 16));
                    lp.c.getClass();
                    composer2.Y();
                    // Exactly one of k or i0 runs, chosen by the S flag as read at this moment.
                    // Both branches are followed by the same D and A calls.
                    if (composer2.S) {
                        composer2.k();
                    } else {
                        composer2.i0();
                    }
                    // These calls run in a fixed order after Y and before any text: the bn from
                    // zm.a, the map from l(), the hash, then A, then the modifier from w2.G. Every
                    // block in this class that calls zm.a repeats this sequence with the same w3
                    // keys, so a change to it must be made in each copy.
                    nj0.D(w3.A, composer2, startRestartGroup);
                    nj0.D(w3.z, composer2, currentCompositionLocalMap);
                    nj0.D(w3.B, composer2, Integer.valueOf(hash));
                    nj0.A(composer2);
                    nj0.D(w3.y, composer2, modifier);
                    n30 typographyLocal = h82.a;
                    // Heading string. The headings in cases 1, 2, 3 and case 25's helper pass
                    // fb0.i and the i entry read through h82.a, while their bodies pass the l
                    // entry.
                    a42.b("Using a VPN?", null, 0L, 0L, fb0.i, 0L, 0L, 0, false, 0, 0, null, ((f82) composer2.j(typographyLocal)).i, composer2, 1572870, 0, 131006);
                    // Separates heading from body and receives gt1.c(baseModifier, 8). The same
                    // call with 8 recurs in cases 2, 3, 11 and in case 25's helper.
                    kj0.c(composer2, gt1.c(baseModifier, 8));
                    // The body is a literal, unlike case 10, which reads its text from Resources.
                    // The blank line comes from the embedded \n\n, and the color is the s member
                    // of the om read through qm.a.
                    a42.b("Android allows only one VPN at a time. If you use a VPN for privacy or work, AWAGAM cannot run simultaneously.\n\nAlternative: Export your blocklists and import them into Pi-hole, AdGuard Home, or your VPN provider’s DNS filtering.", null, ((om) composer2.j(qm.a)).s, 0L, null, 0L, 0L, 0, false, 0, 0, null, ((f82) composer2.j(typographyLocal)).l, composer2, 0, 0, 131066);
                    // p(true) closes what Y opened for this block. No return sits between the two,
                    // so every run of this branch reaches it.
                    composer2.p(true);
                } else {
                    composer2.Q();
                }
                return unit;
            case 2:
                cn rowScope2 = (cn) obj;
                jd0 composer3 = (jd0) obj2;
                int intValue3 = ((Integer) obj3).intValue();
                rowScope2.getClass();
                if (composer3.N(intValue3 & 1, (intValue3 & 17) != 16)) {
                    bn startRestartGroup2 = zm.a(verticalArrangement, w3.q, composer3, 0);
                    int hash2 = Long.hashCode(composer3.T);
                    sb1 currentCompositionLocalMap2 = composer3.l();
                    g01 modifier2 = w2.G(composer3, oi2.D(baseModifier, 16));
                    lp.c.getClass();
                    composer3.Y();
                    if (composer3.S) {
                        composer3.k();
                    } else {
                        composer3.i0();
                    }
                    nj0.D(w3.A, composer3, startRestartGroup2);
                    nj0.D(w3.z, composer3, currentCompositionLocalMap2);
                    nj0.D(w3.B, composer3, Integer.valueOf(hash2));
                    nj0.A(composer3);
                    nj0.D(w3.y, composer3, modifier2);
                    n30 typographyLocal2 = h82.a;
                    a42.b("DNS Filtering Limitations", null, 0L, 0L, fb0.i, 0L, 0L, 0, false, 0, 0, null, ((f82) composer3.j(typographyLocal2)).i, composer3, 1572870, 0, 131006);
                    kj0.c(composer3, gt1.c(baseModifier, 8));
                    // Body text with an inline link to the browser extension
                    composer3.V(-1172314878);
                    // A new ua is created on each call. The strings passed to b below read as one
                    // sentence in call order, so reordering the b calls would scramble the text.
                    ua builder = new ua();
                    // Each index returned by e is given back to c inside a finally block. That
                    // keeps the pair balanced even if a b call throws.
                    int styleIndex = builder.e(new lv1(((om) composer3.j(qm.a)).s, 0L, null, null, null, null, null, 0L, null, null, null, 0L, null, null, 65534));
                    try {
                        // Both strings fall between the same e and c pair. The second ends with a
                        // space so it joins the link text that follows.
                        builder.b("DNS only sees domain names, not full URLs. Patterns like “example.com/path/*” cannot be blocked at the DNS level.\n\n");
                        builder.b("For URL-level blocking, use ");
                    } finally {
                        builder.c(styleIndex);
                    }
                    // A second V, opened inside the first. The p(false) right after the link
                    // closes it, and the p(false) after f() closes the outer one, so V and
                    // p(false) stay balanced two to two.
                    composer3.V(-1172302831);
                    // d receives the yu0 built from the URL and returns an index. That index is
                    // closed last, after the inner style index, so the link range encloses the
                    // styled link text.
                    int linkIndex = builder.d(new yu0("https://chromewebstore.google.com/detail/vendor-awagam-tld-dom/EXTENSION_ID", null, 6));
                    try {
                        // Unlike the plain pieces, this style uses the a color instead of s,
                        // passes z12.c, and ends with 61438 instead of 65534.
                        int linkStyleIndex = builder.e(new lv1(((om) composer3.j(qm.a)).a, 0L, null, null, null, null, null, 0L, null, null, null, 0L, z12.c, null, 61438));
                        try {
                            builder.b("the AWAGAM browser extension");
                        } finally {
                            // The inner index is closed before the outer one. Swapping the two
                            // finally blocks would close them out of nesting order.
                            builder.c(linkStyleIndex);
                        }
                    } finally {
                        builder.c(linkIndex);
                    }
                    composer3.p(false);
                    // Returns to the s color for the end of the sentence. The leading space
                    // separates it from the link text.
                    int tailStyleIndex = builder.e(new lv1(((om) composer3.j(qm.a)).s, 0L, null, null, null, null, null, 0L, null, null, null, 0L, null, null, 65534));
                    try {
                        builder.b(" on desktop.");
                    } finally {
                        builder.c(tailStyleIndex);
                    }
                    // f() is called once, after the last c, so every index from e and d has
                    // already been closed when the wa is taken.
                    wa text = builder.f();
                    composer3.p(false);
                    // a42.c takes the wa, where the plain-text blocks pass a String to a42.b. The
                    // typography argument is the same l entry used by the other bodies.
                    a42.c(text, null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, null, ((f82) composer3.j(typographyLocal2)).l, composer3, 0);
                    composer3.p(true);
                } else {
                    composer3.Q();
                }
                return unit;
            case 3:
                cn rowScope3 = (cn) obj;
                jd0 composer4 = (jd0) obj2;
                int intValue4 = ((Integer) obj3).intValue();
                rowScope3.getClass();
                if (composer4.N(intValue4 & 1, (intValue4 & 17) != 16)) {
                    bn startRestartGroup3 = zm.a(verticalArrangement, w3.q, composer4, 0);
                    int hash3 = Long.hashCode(composer4.T);
                    sb1 currentCompositionLocalMap3 = composer4.l();
                    g01 modifier3 = w2.G(composer4, oi2.D(baseModifier, 16));
                    lp.c.getClass();
                    composer4.Y();
                    if (composer4.S) {
                        composer4.k();
                    } else {
                        composer4.i0();
                    }
                    nj0.D(w3.A, composer4, startRestartGroup3);
                    nj0.D(w3.z, composer4, currentCompositionLocalMap3);
                    nj0.D(w3.B, composer4, Integer.valueOf(hash3));
                    nj0.A(composer4);
                    nj0.D(w3.y, composer4, modifier3);
                    n30 typographyLocal3 = h82.a;
                    // Same heading arguments as cases 1 and 2; only the string differs.
                    a42.b("How It Works", null, 0L, 0L, fb0.i, 0L, 0L, 0, false, 0, 0, null, ((f82) composer4.j(typographyLocal3)).i, composer4, 1572870, 0, 131006);
                    kj0.c(composer4, gt1.c(baseModifier, 8));
                    // The body states what the filtering does and which outbound connections
                    // occur. It is a literal, so editing it changes only this case and does not go
                    // through the resource file.
                    a42.b("AWAGAM creates a local VPN to intercept DNS queries. Blocked domains resolve to 0.0.0.0, preventing connections. Your actual Internet traffic is not routed through the VPN—only DNS lookups are filtered.\n\nNothing is sent to Example Labs, and there is no analytics or tracking. The only external connections are the ones filtering needs: Queries that blocklists don’t block go to the DNS provider you select, encrypted over DNS-over-HTTPS, and blocklists are fetched from the URLs you add.", null, ((om) composer4.j(qm.a)).s, 0L, null, 0L, 0L, 0, false, 0, 0, null, ((f82) composer4.j(typographyLocal3)).l, composer4, 0, 0, 131066);
                    composer4.p(true);
                } else {
                    composer4.Q();
                }
                return unit;
            case 4:
                hl1 scope = (hl1) obj;
                jd0 composer5 = (jd0) obj2;
                int intValue5 = ((Integer) obj3).intValue();
                scope.getClass();
                if (composer5.N(intValue5 & 1, (intValue5 & 17) != 16)) {
                    // A label-only block: obj is an hl1 that is null-checked and otherwise unused,
                    // and the string goes straight to a42.b with 6. Cases 5 to 9, 12 to 15, 17 to
                    // 21, 28 and the default follow this same pattern with other strings.
                    a42.b("5 min", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, null, composer5, 6, 0, 262142);
                } else {
                    composer5.Q();
                }
                return unit;
            case 5:
                hl1 scope2 = (hl1) obj;
                jd0 composer6 = (jd0) obj2;
                int intValue6 = ((Integer) obj3).intValue();
                scope2.getClass();
                if (composer6.N(intValue6 & 1, (intValue6 & 17) != 16)) {
                    a42.b("15 min", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, null, composer6, 6, 0, 262142);
                } else {
                    composer6.Q();
                }
                return unit;
            case 6:
                hl1 scope3 = (hl1) obj;
                jd0 composer7 = (jd0) obj2;
                int intValue7 = ((Integer) obj3).intValue();
                scope3.getClass();
                if (composer7.N(intValue7 & 1, (intValue7 & 17) != 16)) {
                    a42.b("1 hour", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, null, composer7, 6, 0, 262142);
                } else {
                    composer7.Q();
                }
                return unit;
            case 7:
                hl1 scope4 = (hl1) obj;
                jd0 composer8 = (jd0) obj2;
                int intValue8 = ((Integer) obj3).intValue();
                scope4.getClass();
                if (composer8.N(intValue8 & 1, (intValue8 & 17) != 16)) {
                    a42.b("Cancel and re-enable now", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, null, composer8, 6, 0, 262142);
                } else {
                    composer8.Q();
                }
                return unit;
            case 8:
                hl1 scope5 = (hl1) obj;
                jd0 composer9 = (jd0) obj2;
                int intValue9 = ((Integer) obj3).intValue();
                scope5.getClass();
                // Cases 8 and 9 pass the same string, so either kind yields identical output.
                if (composer9.N(intValue9 & 1, (intValue9 & 17) != 16)) {
                    a42.b("Dismiss", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, null, composer9, 6, 0, 262142);
                } else {
                    composer9.Q();
                }
                return unit;
            case 9:
                hl1 scope6 = (hl1) obj;
                jd0 composer10 = (jd0) obj2;
                int intValue10 = ((Integer) obj3).intValue();
                scope6.getClass();
                if (composer10.N(intValue10 & 1, (intValue10 & 17) != 16)) {
                    a42.b("Dismiss", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, null, composer10, 6, 0, 262142);
                } else {
                    composer10.Q();
                }
                return unit;
            case 10:
                hl1 scope7 = (hl1) obj;
                jd0 composer11 = (jd0) obj2;
                int intValue11 = ((Integer) obj3).intValue();
                scope7.getClass();
                if (composer11.N(intValue11 & 1, (intValue11 & 17) != 16)) {
                    // The only label read from Resources. composer11.j(t5.c) is cast to Resources,
                    // and getString looks up R.string.battery_optimization_action, so the text
                    // follows the device's resource configuration. A failed cast throws
                    // ClassCastException, and a missing id throws Resources.NotFoundException.
                    // This call passes 0 where the literal labels pass 6.
                    a42.b(((Resources) composer11.j(t5.c)).getString(R.string.battery_optimization_action), null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, null, composer11, 0, 0, 262142);
                } else {
                    composer11.Q();
                }
                return unit;
            case 11:
                cn rowScope4 = (cn) obj;
                jd0 composer12 = (jd0) obj2;
                int intValue12 = ((Integer) obj3).intValue();
                rowScope4.getClass();
                if (composer12.N(intValue12 & 1, (intValue12 & 17) != 16)) {
                    bn startRestartGroup4 = zm.a(verticalArrangement, w3.q, composer12, 0);
                    int hash4 = Long.hashCode(composer12.T);
                    sb1 currentCompositionLocalMap4 = composer12.l();
                    g01 modifier4 = w2.G(composer12, oi2.D(baseModifier, 16));
                    lp.c.getClass();
                    composer12.Y();
                    if (composer12.S) {
                        composer12.k();
                    } else {
                        composer12.i0();
                    }
                    nj0.D(w3.A, composer12, startRestartGroup4);
                    nj0.D(w3.z, composer12, currentCompositionLocalMap4);
                    nj0.D(w3.B, composer12, Integer.valueOf(hash4));
                    nj0.A(composer12);
                    nj0.D(w3.y, composer12, modifier4);
                    n30 typographyLocal4 = h82.a;
                    // Unlike the other headings, this one passes the q color as its third argument
                    // and ends with 131002 instead of 131006. The same q color is reused for the
                    // body pieces below.
                    a42.b("No Blocking Rules Configured", null, ((om) composer12.j(qm.a)).q, 0L, fb0.i, 0L, 0L, 0, false, 0, 0, null, ((f82) composer12.j(typographyLocal4)).i, composer12, 1572870, 0, 131002);
                    kj0.c(composer12, gt1.c(baseModifier, 8));
                    // Body text with an inline link to the starter blocklists
                    composer12.V(-1118421850);
                    ua builder = new ua();
                    // The body pieces here use the q color, where case 2 and case 25's helper use
                    // s.
                    int styleIndex = builder.e(new lv1(((om) composer12.j(qm.a)).q, 0L, null, null, null, null, null, 0L, null, null, null, 0L, null, null, 65534));
                    try {
                        builder.b("Add blocklists containing TLDs or domains to start filtering. Use your own or ");
                    } finally {
                        builder.c(styleIndex);
                    }
                    // A nested V, closed by the p(false) after the link. The outer V is closed by
                    // the p(false) after f().
                    composer12.V(-1118412864);
                    // This URL literal also appears in case 25's helper, so changing it means
                    // changing both.
                    int linkIndex = builder.d(new yu0("https://examplelabs.example/solutions/awagam-chromium/#blocklists", null, 6));
                    try {
                        int linkStyleIndex = builder.e(new lv1(((om) composer12.j(qm.a)).a, 0L, null, null, null, null, null, 0L, null, null, null, 0L, z12.c, null, 61438));
                        try {
                            builder.b("existing blocklists");
                        } finally {
                            builder.c(linkStyleIndex);
                        }
                    } finally {
                        builder.c(linkIndex);
                    }
                    composer12.p(false);
                    int tailStyleIndex = builder.e(new lv1(((om) composer12.j(qm.a)).q, 0L, null, null, null, null, null, 0L, null, null, null, 0L, null, null, 65534));
                    try {
                        // Starts with a period so the sentence ends right after the link text.
                        builder.b(". URL-only blocklists are not supported at the DNS level.");
                    } finally {
                        builder.c(tailStyleIndex);
                    }
                    // Taken only after every e and d index has been closed by c.
                    wa text = builder.f();
                    composer12.p(false);
                    a42.c(text, null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, null, ((f82) composer12.j(typographyLocal4)).l, composer12, 0);
                    composer12.p(true);
                } else {
                    composer12.Q();
                }
                return unit;
            case 12:
                hl1 scope8 = (hl1) obj;
                jd0 composer13 = (jd0) obj2;
                int intValue13 = ((Integer) obj3).intValue();
                scope8.getClass();
                if (composer13.N(intValue13 & 1, (intValue13 & 17) != 16)) {
                    a42.b("Manage blocklists", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, null, composer13, 6, 0, 262142);
                } else {
                    composer13.Q();
                }
                return unit;
            case 13:
                hl1 scope9 = (hl1) obj;
                jd0 composer14 = (jd0) obj2;
                int intValue14 = ((Integer) obj3).intValue();
                scope9.getClass();
                if (composer14.N(intValue14 & 1, (intValue14 & 17) != 16)) {
                    a42.b("Save", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, null, composer14, 6, 0, 262142);
                } else {
                    composer14.Q();
                }
                return unit;
            case 14:
                hl1 scope10 = (hl1) obj;
                jd0 composer15 = (jd0) obj2;
                int intValue15 = ((Integer) obj3).intValue();
                scope10.getClass();
                if (composer15.N(intValue15 & 1, (intValue15 & 17) != 16)) {
                    a42.b("Cancel", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, null, composer15, 6, 0, 262142);
                } else {
                    composer15.Q();
                }
                return unit;
            case 15:
                hl1 scope11 = (hl1) obj;
                jd0 composer16 = (jd0) obj2;
                int intValue16 = ((Integer) obj3).intValue();
                scope11.getClass();
                if (composer16.N(intValue16 & 1, (intValue16 & 17) != 16)) {
                    a42.b("Delete", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, null, composer16, 6, 0, 262142);
                } else {
                    composer16.Q();
                }
                return unit;
            case 16:
                jr0 AlertDialog = (jr0) obj;
                jd0 composer17 = (jd0) obj2;
                int intValue17 = ((Integer) obj3).intValue();
                AlertDialog.getClass();
                if (composer17.N(intValue17 & 1, (intValue17 & 17) != 16)) {
                    // bz0.a receives a full-width modifier from gt1.b(baseModifier, 1.0f), the
                    // result of nm0.e on the r color, and mm0.m. Case 27 makes the same call with
                    // mm0.g_2, which is the only difference between the two.
                    bz0.a(gt1.b(baseModifier, 1.0f), null, nm0.e(((om) composer17.j(qm.a)).r, composer17), null, mm0.m, composer17, 196614);
                } else {
                    composer17.Q();
                }
                return unit;
            case 17:
                hl1 scope12 = (hl1) obj;
                jd0 composer18 = (jd0) obj2;
                int intValue18 = ((Integer) obj3).intValue();
                scope12.getClass();
                if (composer18.N(intValue18 & 1, (intValue18 & 17) != 16)) {
                    a42.b("Cancel", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, null, composer18, 6, 0, 262142);
                } else {
                    composer18.Q();
                }
                return unit;
            case 18:
                hl1 scope13 = (hl1) obj;
                jd0 composer19 = (jd0) obj2;
                int intValue19 = ((Integer) obj3).intValue();
                scope13.getClass();
                if (composer19.N(intValue19 & 1, (intValue19 & 17) != 16)) {
                    a42.b("Share", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, null, composer19, 6, 0, 262142);
                } else {
                    composer19.Q();
                }
                return unit;
            case 19:
                hl1 scope14 = (hl1) obj;
                jd0 composer20 = (jd0) obj2;
                int intValue20 = ((Integer) obj3).intValue();
                scope14.getClass();
                if (composer20.N(intValue20 & 1, (intValue20 & 17) != 16)) {
                    a42.b("Cancel", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, null, composer20, 6, 0, 262142);
                } else {
                    composer20.Q();
                }
                return unit;
            case 20:
                hl1 scope15 = (hl1) obj;
                jd0 composer21 = (jd0) obj2;
                int intValue21 = ((Integer) obj3).intValue();
                scope15.getClass();
                if (composer21.N(intValue21 & 1, (intValue21 & 17) != 16)) {
                    a42.b("Cancel", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, null, composer21, 6, 0, 262142);
                } else {
                    composer21.Q();
                }
                return unit;
            case 21:
                hl1 scope16 = (hl1) obj;
                jd0 composer22 = (jd0) obj2;
                int intValue22 = ((Integer) obj3).intValue();
                scope16.getClass();
                if (composer22.N(intValue22 & 1, (intValue22 & 17) != 16)) {
                    a42.b("Cancel", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, null, composer22, 6, 0, 262142);
                } else {
                    composer22.Q();
                }
                return unit;
            case 22:
                jr0 AlertDialog2 = (jr0) obj;
                jd0 composer23 = (jd0) obj2;
                int intValue23 = ((Integer) obj3).intValue();
                AlertDialog2.getClass();
                if (composer23.N(intValue23 & 1, (intValue23 & 17) != 16)) {
                    // nf0.m receives a title string and an explanation string, with 6 as the flag,
                    // the same value the label cases pass.
                    nf0.m("DNS Provider", "Where queries go that blocklists don’t block. Sent over DNS-over-HTTPS, so the network in between can’t read them.", composer23, 6);
                } else {
                    composer23.Q();
                }
                return unit;
            case 23:
                // Cases 23 to 26 pass the raw arguments on. Each helper does its own casts and
                // returns o92.a, the same value as unit.
                return renderPiHoleFormats(obj, obj2, obj3);
            case 24:
                return renderAdGuardFormats(obj, obj2, obj3);
            case 25:
                return renderAboutBlocklists(obj, obj2, obj3);
            case 26:
                return renderHostsFormats(obj, obj2, obj3);
            case 27:
                jr0 AlertDialog3 = (jr0) obj;
                jd0 composer24 = (jd0) obj2;
                int intValue24 = ((Integer) obj3).intValue();
                AlertDialog3.getClass();
                if (composer24.N(intValue24 & 1, (intValue24 & 17) != 16)) {
                    bz0.a(gt1.b(baseModifier, 1.0f), null, nm0.e(((om) composer24.j(qm.a)).r, composer24), null, mm0.g_2, composer24, 196614);
                } else {
                    composer24.Q();
                }
                return unit;
            case 28:
                hl1 scope17 = (hl1) obj;
                jd0 composer25 = (jd0) obj2;
                int intValue25 = ((Integer) obj3).intValue();
                scope17.getClass();
                if (composer25.N(intValue25 & 1, (intValue25 & 17) != 16)) {
                    a42.b("Import config", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, null, composer25, 6, 0, 262142);
                } else {
                    composer25.Q();
                }
                return unit;
            // Reached for every kind not listed above, so negative values and values above 28 all
            // produce the Export config label.
            default:
                hl1 scope18 = (hl1) obj;
                jd0 composer26 = (jd0) obj2;
                int intValue26 = ((Integer) obj3).intValue();
                scope18.getClass();
                if (composer26.N(intValue26 & 1, (intValue26 & 17) != 16)) {
                    a42.b("Export config", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, null, composer26, 6, 0, 262142);
                } else {
                    composer26.Q();
                }
                return unit;
        }
    }

    /**
     * Builds a two-line entry: a name passed with fb0.h, and a description in the l typography.
     * Its container gets gt1.b(baseModifier, 1.0f), and zm.a is called with 48, where the cn-based
     * blocks in d pass oi2.D(baseModifier, 16) and 0.
     */
    private final Object renderPiHoleFormats(Object obj, Object obj2, Object obj3) {
        // Declared without a value and assigned once inside the branch. Only the zm.a call reads
        // it.
        we verticalAlignment;
        hl1 scope = (hl1) obj;
        jd0 composer = (jd0) obj2;
        int intValue = ((Integer) obj3).intValue();
        scope.getClass();
        if (composer.N(intValue & 1, (intValue & 17) != 16)) {
            d01 baseModifier = d01.a;
            g01 modifier = gt1.b(baseModifier, 1.0f);
            verticalAlignment = w3.q;
            bn startRestartGroup = zm.a(zb.c, verticalAlignment, composer, 48);
            int hash = Long.hashCode(composer.T);
            sb1 currentCompositionLocalMap = composer.l();
            g01 modifier2 = w2.G(composer, modifier);
            lp.c.getClass();
            composer.Y();
            if (composer.S) {
                composer.k();
            } else {
                composer.i0();
            }
            nj0.D(w3.A, composer, startRestartGroup);
            nj0.D(w3.z, composer, currentCompositionLocalMap);
            nj0.D(w3.B, composer, Integer.valueOf(hash));
            nj0.A(composer);
            nj0.D(w3.y, composer, modifier2);
            // The name passes fb0.h with no typography entry and ends with 262078. The description
            // passes the l entry and 6.
            a42.b("Pi-hole", null, 0L, 0L, fb0.h, 0L, 0L, 0, false, 0, 0, null, null, composer, 1572870, 0, 262078);
            a42.b("Domain list with regex for TLDs", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, ((f82) composer.j(h82.a)).l, composer, 6, 0, 131070);
            // Closes the block opened by Y. The helpers for cases 24 and 26 repeat this body with
            // only the two strings changed.
            composer.p(true);
        } else {
            composer.Q();
        }
        return o92.a;
    }

    /**
     * Same structure as case 23's helper; only the two strings differ.
     */
    private final Object renderAdGuardFormats(Object obj, Object obj2, Object obj3) {
        we verticalAlignment;
        hl1 scope = (hl1) obj;
        jd0 composer = (jd0) obj2;
        int intValue = ((Integer) obj3).intValue();
        scope.getClass();
        if (composer.N(intValue & 1, (intValue & 17) != 16)) {
            d01 baseModifier = d01.a;
            g01 modifier = gt1.b(baseModifier, 1.0f);
            verticalAlignment = w3.q;
            bn startRestartGroup = zm.a(zb.c, verticalAlignment, composer, 48);
            int hash = Long.hashCode(composer.T);
            sb1 currentCompositionLocalMap = composer.l();
            g01 modifier2 = w2.G(composer, modifier);
            lp.c.getClass();
            composer.Y();
            if (composer.S) {
                composer.k();
            } else {
                composer.i0();
            }
            nj0.D(w3.A, composer, startRestartGroup);
            nj0.D(w3.z, composer, currentCompositionLocalMap);
            nj0.D(w3.B, composer, Integer.valueOf(hash));
            nj0.A(composer);
            nj0.D(w3.y, composer, modifier2);
            a42.b("AdGuard Home", null, 0L, 0L, fb0.h, 0L, 0L, 0, false, 0, 0, null, null, composer, 1572870, 0, 262078);
            a42.b("“||domain^” syntax with wildcards", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, ((f82) composer.j(h82.a)).l, composer, 6, 0, 131070);
            composer.p(true);
        } else {
            composer.Q();
        }
        return o92.a;
    }

    /**
     * Opens like the cn-based cases in d, but the body holds two URLs. Three plain pieces
     * therefore alternate with two linked ones, each bracketed by its own e or d index.
     */
    private final Object renderAboutBlocklists(Object obj, Object obj2, Object obj3) {
        cn rowScope = (cn) obj;
        jd0 composer = (jd0) obj2;
        int intValue = ((Integer) obj3).intValue();
        rowScope.getClass();
        if (composer.N(intValue & 1, (intValue & 17) != 16)) {
            bn startRestartGroup = zm.a(zb.c, w3.q, composer, 0);
            int hash = Long.hashCode(composer.T);
            sb1 currentCompositionLocalMap = composer.l();
            d01 baseModifier = d01.a;
            g01 modifier = w2.G(composer, oi2.D(baseModifier, 16));
            lp.c.getClass();
            composer.Y();
            if (composer.S) {
                composer.k();
            } else {
                composer.i0();
            }
            nj0.D(w3.A, composer, startRestartGroup);
            nj0.D(w3.z, composer, currentCompositionLocalMap);
            nj0.D(w3.B, composer, Integer.valueOf(hash));
            nj0.A(composer);
            nj0.D(w3.y, composer, modifier);
            n30 typographyLocal = h82.a;
            a42.b("About Blocklists", null, 0L, 0L, fb0.i, 0L, 0L, 0, false, 0, 0, null, ((f82) composer.j(typographyLocal)).i, composer, 1572870, 0, 131006);
            kj0.c(composer, gt1.c(baseModifier, 8));
            // Body text with inline links to the starter blocklists and the browser extension
            composer.V(711359107);
            ua builder = new ua();
            int styleIndex = builder.e(new lv1(((om) composer.j(qm.a)).s, 0L, null, null, null, null, null, 0L, null, null, null, 0L, null, null, 65534));
            try {
                builder.b("AWAGAM uses JSON-based blocklists to block entire domains and TLDs via DNS filtering. Find starter blocklists on ");
            } finally {
                builder.c(styleIndex);
            }
            // A second V, nested in the one above. It is closed by the p(false) right after the
            // first link.
            composer.V(711368264);
            // The yu0 is held in a local before being given to d. Case 11 uses the same URL
            // literal.
            yu0 link = new yu0("https://examplelabs.example/solutions/awagam-chromium/#blocklists", null, 6);
            int linkIndex = builder.d(link);
            try {
                int linkStyleIndex = builder.e(new lv1(((om) composer.j(qm.a)).a, 0L, null, null, null, null, null, 0L, null, null, null, 0L, z12.c, null, 61438));
                try {
                    builder.b("examplelabs.example");
                } finally {
                    builder.c(linkStyleIndex);
                }
            } finally {
                builder.c(linkIndex);
            }
            composer.p(false);
            int middleStyleIndex = builder.e(new lv1(((om) composer.j(qm.a)).s, 0L, null, null, null, null, null, 0L, null, null, null, 0L, null, null, 65534));
            try {
                builder.b(". You can import configs from and export configs to ");
            } finally {
                builder.c(middleStyleIndex);
            }
            // A third V. At this point only the outer V is still open, because the one for the
            // first link was closed by the p(false) above.
            composer.V(711393567);
            // Case 2 uses the same URL literal.
            yu0 storeLink = new yu0("https://chromewebstore.google.com/detail/vendor-awagam-tld-dom/EXTENSION_ID", null, 6);
            int storeLinkIndex = builder.d(storeLink);
            try {
                int storeLinkStyleIndex = builder.e(new lv1(((om) composer.j(qm.a)).a, 0L, null, null, null, null, null, 0L, null, null, null, 0L, z12.c, null, 61438));
                try {
                    builder.b("the AWAGAM browser extension");
                } finally {
                    builder.c(storeLinkStyleIndex);
                }
            } finally {
                builder.c(storeLinkIndex);
            }
            composer.p(false);
            int tailStyleIndex = builder.e(new lv1(((om) composer.j(qm.a)).s, 0L, null, null, null, null, null, 0L, null, null, null, 0L, null, null, 65534));
            try {
                // Two b calls share one index. The first ends with a blank line, so the note
                // begins a new paragraph.
                builder.b(". If you’re using a VPN and this app can’t be enabled, you can export blocklists to use with apps like Pi-hole or AdGuard.\n\n");
                builder.b("Note: URL patterns (like “example.com/path/*”) are only supported in the AWAGAM browser extension. If part of a blocklist, they will be passed on in config and exports.");
            } finally {
                builder.c(tailStyleIndex);
            }
            wa text = builder.f();
            // Closes the outer V. This helper calls V three times and p(false) three times.
            composer.p(false);
            a42.c(text, null, 0L, 0L, 0L, 0L, 0, false, 0, 0, null, null, ((f82) composer.j(typographyLocal)).l, composer, 0);
            composer.p(true);
        } else {
            composer.Q();
        }
        return o92.a;
    }

    /**
     * Same structure as case 23's helper with different strings. Here the description states that
     * this format has no TLD support.
     */
    private final Object renderHostsFormats(Object obj, Object obj2, Object obj3) {
        we verticalAlignment;
        hl1 scope = (hl1) obj;
        jd0 composer = (jd0) obj2;
        int intValue = ((Integer) obj3).intValue();
        scope.getClass();
        if (composer.N(intValue & 1, (intValue & 17) != 16)) {
            d01 baseModifier = d01.a;
            g01 modifier = gt1.b(baseModifier, 1.0f);
            verticalAlignment = w3.q;
            bn startRestartGroup = zm.a(zb.c, verticalAlignment, composer, 48);
            int hash = Long.hashCode(composer.T);
            sb1 currentCompositionLocalMap = composer.l();
            g01 modifier2 = w2.G(composer, modifier);
            lp.c.getClass();
            composer.Y();
            if (composer.S) {
                composer.k();
            } else {
                composer.i0();
            }
            nj0.D(w3.A, composer, startRestartGroup);
            nj0.D(w3.z, composer, currentCompositionLocalMap);
            nj0.D(w3.B, composer, Integer.valueOf(hash));
            nj0.A(composer);
            nj0.D(w3.y, composer, modifier2);
            a42.b("Hosts file", null, 0L, 0L, fb0.h, 0L, 0L, 0, false, 0, 0, null, null, composer, 1572870, 0, 262078);
            a42.b("“0.0.0.0 domain” (no TLD support)", null, 0L, 0L, null, 0L, 0L, 0, false, 0, 0, null, ((f82) composer.j(h82.a)).l, composer, 6, 0, 131070);
            composer.p(true);
        } else {
            composer.Q();
        }
        return o92.a;
    }
}
