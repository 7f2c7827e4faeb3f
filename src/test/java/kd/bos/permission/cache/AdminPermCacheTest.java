/*
 * Runs AdminPermCache against fixture.sql loaded into an in-memory H2 database, after a sign-in
 * step that queries most admin users' apps once. Each test checks expected answers by user, app,
 * entity and permission item. Results whose order does not matter go through set, and with turns
 * one global switch on for a single call. Several tests show that a paraMap value can set a switch
 * or the admin type per call, overriding the system property.
 */
package kd.bos.permission.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.exception.KDBizException;
import kd.bos.permission.api.AdminAppResult;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.permission.model.AdminType;

/**
 * Users of fixture.sql: 1 in top group 100; 2 in level-3 group 300 under 200 (which has rows); 3
 * in 220 (no rows, so the scheme); 4 in HR domain group 400; 5 in 200 and 220; 6 in a group of a
 * disabled scheme; 7 in none; 8 in 200; 11 in 700, whose parent is missing.
 */
class AdminPermCacheTest {
    /**
     * The system property names of the two global switches that PermCommonUtil reads; with sets
     * one of them to true.
     */
    private static final String OLD_ADMIN = "kd.permission.enableOldAdmin";
    private static final String STRATEGY = "kd.permission.superAdminStrategy";
    /**
     * Expected in getHasPermAppIds results beside the admin's own apps, and absent from the
     * getAdminHasPermAppIds results checked here.
     */
    private static final String COMMON = "L+YYPU4WNDE";
    /**
     * A permission item id that group 300 lacks, but that the scheme grants to group 220, which
     * has no rows of its own.
     */
    private static final String LIST_ITEM = "47150e89000000ac";

    @BeforeAll
    static void signIn() throws Exception {
        // Queries the permission route first so the DB layer creates its tables; the script then
        // fills them.
        DB.query(DBRoute.permission, "SELECT 1", rs -> rs.next());
        // Uses the same URL as the example host's default, and DB_CLOSE_DELAY=-1 keeps the
        // in-memory database alive after this connection closes, so later DB.query calls see the
        // loaded rows.
        try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:security;DB_CLOSE_DELAY=-1");
                Statement statement = connection.createStatement()) {
            statement.execute("RUNSCRIPT FROM 'classpath:/fixture.sql'");
        }
        // Mirrors sign-in: each listed user's apps are queried once before any test, and
        // getAdminHasPermAppIds expects such a call to leave a cache entry for the user. Users 6
        // and 7 are not queried here.
        for (long user : new long[] {1, 2, 3, 4, 5, 8, 11}) {
            AdminPermCache.getAdminHasPermAppIds(user);
        }
    }

    /**
     * Gives an order-free comparison; List.of throws NullPointerException if any item is null.
     */
    private static Set<Object> set(Object... items) {
        return new HashSet<>(List.of(items));
    }

    /**
     * Java picks this form for a single collection argument, because fixed-arity methods are tried
     * before varargs.
     */
    private static Set<Object> set(Collection<?> items) {
        return new HashSet<>(items);
    }

    /**
     * Turns the switch on, runs call, and clears the property in finally, so it is unset for the
     * next test even when call throws.
     */
    private static <T> T with(String property, Supplier<T> call) {
        System.setProperty(property, "true");
        try {
            return call.get();
        } finally {
            System.clearProperty(property);
        }
    }

    @Test
    void getHasPermAppIds() {
        // User 1, in top group 100, gets more apps than user 2 in group 300; for user 8, only the
        // count is checked.
        assertEquals(set("SA1", "BA1", COMMON), set(AdminPermCache.getHasPermAppIds(2L)));
        assertEquals(set("SA1", "SA2", "3CW96DYJ=WK3", COMMON), set(AdminPermCache.getHasPermAppIds(1L, null)));
        assertEquals(3, AdminPermCache.getHasPermAppIds(8L).size());
    }

    @Test
    void getAdminHasPermAppIds() {
        // Group 220 has no rows, so user 3's apps come from the scheme; user 5, in 200 and 220,
        // gets SA1, BA1 and SA2, and its cache entry records the non-super root type "20".
        assertEquals(set("SA1", "SA2"), set(AdminPermCache.getAdminHasPermAppIds(3L)));
        assertEquals(set("SA1", "BA1", "SA2"), set(AdminPermCache.getAdminHasPermAppIds(5L, AdminType.Administrator)));
        assertTrue(CacheMrg.getCache(CacheMrg.getType4AdminGroupUser(), "5").contains("\"adminRootType\":\"20\""));
    }

    @Test
    void getAdminNoPermMenuIds() {
        // Menu ids come back in a fixed order, so they are compared as lists.
        assertEquals(List.of("M2", "M3", "M4"), AdminPermCache.getAdminNoPermMenuIds(2L, "SA1"));
        assertEquals(List.of("M1", "M3"), AdminPermCache.getAdminNoPermMenuIds(1L, "SA1", null));
    }

    @Test
    void checkAdminPerm() {
        // With an item, the check runs in the app that the entity's form belongs to, so SA2 with
        // ent_a passes; without an item, any of the group chain's items counts.
        assertTrue(AdminPermCache.checkAdminPerm(2L, "SA1", "ent_a", "P1"));
        assertFalse(AdminPermCache.checkAdminPerm(2L, "SA1", "ent_a", LIST_ITEM));
        assertTrue(AdminPermCache.checkAdminPerm(2L, "SA2", "ent_a", "P3"), "checked in the app of the entity's form");
        assertTrue(AdminPermCache.checkAdminPerm(3L, "SA1", "ent_a"));
        assertTrue(AdminPermCache.checkAdminPerm(2L, "SA1", "ent_a"), "no item: any of the group chain's items");
        assertFalse(AdminPermCache.checkAdminPerm(2L, "SA2", "ent_b"), "no item: the group chain has no row for the entity");
    }

    @Test
    void checkAdminPermItem() {
        // checkAdminPermItem grants ENTITY_ADMIN, and an entity with no bound item, even to user
        // 7, who is no admin; in old-admin mode, user 2's old-admin record decides instead of its
        // group.
        assertTrue(AdminPermCache.checkAdminPermItem(2L, "SA1", "ent_a", "P3"));
        assertFalse(AdminPermCache.checkAdminPermItem(2L, "SA1", "ent_c", "P1"));
        assertTrue(AdminPermCache.checkAdminPermItem(7L, "SA1", AdminPermCache.ENTITY_ADMIN, "P1"));
        assertTrue(AdminPermCache.checkAdminPermItem(7L, "SA1", "ent_n", "P1"), "no item bound to the entity");
        assertTrue(with(OLD_ADMIN, () -> AdminPermCache.checkAdminPermItem(2L, "SA2", "ent_b", "P2")));
        assertFalse(with(OLD_ADMIN, () -> AdminPermCache.checkAdminPermItem(2L, "SA1", "ent_a", "P1")));
    }

    @Test
    void checkAdminGroupHasPermItem() {
        // Group 220 has no rows, so the scheme for the admin type decides: it grants LIST_ITEM but
        // not P1.
        assertTrue(AdminPermCache.checkAdminGroupHasPermItem(300L, "SA1", "ent_a", "P1", AdminType.Administrator));
        assertFalse(AdminPermCache.checkAdminGroupHasPermItem(300L, "SA1", "ent_a", LIST_ITEM, AdminType.Administrator),
                "a group with rows decides alone, without the scheme");
        assertTrue(AdminPermCache.checkAdminGroupHasPermItem(220L, "SA1", "ent_a", LIST_ITEM, AdminType.Administrator));
        assertFalse(AdminPermCache.checkAdminGroupHasPermItem(220L, "SA1", "ent_a", "P1", AdminType.Administrator));
    }

    @Test
    void countEntityAdminGroupPerm() {
        // Counts only the group's own rows, so group 300, whose user takes its rows from parent
        // 200, counts zero.
        assertEquals(3, AdminPermCache.countEntityAdminGroupPerm(200L));
        assertEquals(0, AdminPermCache.countEntityAdminGroupPerm(300L));
    }

    @Test
    void checkVirtualAdminPerm() {
        // Uses the admin scheme alone: a disabled scheme grants nothing, and NotAdmin gets no
        // grant for the same app and entity.
        assertTrue(AdminPermCache.checkVirtualAdminPerm(AdminType.Administrator, "SA2", "ent_b"));
        assertFalse(AdminPermCache.checkVirtualAdminPerm(AdminType.Administrator, "BA1", "ent_c"), "scheme disabled");
        assertFalse(AdminPermCache.checkVirtualAdminPerm(AdminType.NotAdmin, "SA2", "ent_b"));
    }

    @Test
    void getAdminGroupChargeClouds() {
        // The charge clouds are the system cloud, the HR cloud and one more cloud id, in any
        // order.
        assertEquals(set(AdminPermCache.SYSCLOUDID, "0QLCSO6KKZC9", AdminPermCache.HRCLOUDID),
                set(AdminPermCache.getAdminGroupChargeClouds()));
    }

    @Test
    void getAdminExtraUser() {
        // User 5's extra users come from its two groups; user 2 has one.
        assertEquals(set(70L, 71L), set(AdminPermCache.getAdminExtraUser(5L)));
        assertEquals(List.of(70L), AdminPermCache.getAdminExtraUser(2L));
    }

    @Test
    void getAdminChargeOrgRange() {
        // Group 300 has no "01" org rows, so it takes its parent's range; user 11's group 700 has
        // a missing parent, which raises KDBizException.
        HasPermOrgResult inherited = AdminPermCache.getAdminChargeOrgRange(2L, "01");
        assertFalse(inherited.hasAllOrgPerm());
        assertEquals(set(1001L, 1002L), set(inherited.getHasPermOrgs()));
        assertEquals(List.of(1003L), AdminPermCache.getAdminChargeOrgRange(3L, "02").getHasPermOrgs());
        assertTrue(AdminPermCache.getAdminChargeOrgRange(3L, "01").hasAllOrgPerm(), "no range up to level 1");
        assertTrue(AdminPermCache.getAdminChargeOrgRangeWithParaMap(1L, "01", null).hasAllOrgPerm());
        assertThrows(KDBizException.class, () -> AdminPermCache.getAdminChargeOrgRange(11L, "01"));
    }

    @Test
    void getAdminChargeAppRange() {
        // User 3's group 220 has no range, so it gets every app listed, except HA1, and user 5's
        // membership in 220 widens its range to that same set.
        assertEquals(set("SA1", "BA1", "HA1"), set(AdminPermCache.getAdminChargeAppRange(2L)));
        assertEquals(set("SA1", "SA2", "SA3", "BA1", "DA1"), set(AdminPermCache.getAdminChargeAppRange(3L, null)));
        assertEquals(set("SA1", "SA2", "SA3", "BA1", "DA1"), set(AdminPermCache.getAdminChargeAppRange(5L)),
                "a group without a range makes it all apps");
        assertTrue(AdminPermCache.getAdminChargeAppRange(4L).contains("HA1"), "HR domain group keeps HR apps");
        assertTrue(AdminPermCache.getAdminChargeAppRange(1L).contains("HA1"), "top-level group keeps HR apps");
    }

    @Test
    void getEntityAdminPerm() {
        // Reads only the group's own rows, so group 300 has none.
        assertEquals(set("P1", "P3"), set(AdminPermCache.getEntityAdminPerm(200L, "SA1", "ent_a")));
        assertTrue(AdminPermCache.getEntityAdminPerm(300L, "SA1", "ent_a").isEmpty());
    }

    @Test
    void getAdminSysPerm() {
        // The map is keyed by app, then entity, then item list; for user 5, one group without rows
        // empties the whole map, while a non-admin gets null.
        Map<String, Map<String, List<String>>> perm = AdminPermCache.getAdminSysPerm(2L);
        assertEquals(set("SA1", "BA1"), set(perm.keySet()));
        assertEquals(set("P1", "P3"), set(perm.get("SA1").get("ent_a")));
        assertEquals(List.of("P1"), perm.get("BA1").get("ent_c"));
        assertTrue(AdminPermCache.getAdminSysPerm(5L).isEmpty(), "one group without rows empties it");
    }

    @Test
    void getAdminSysPermTwoMap() {
        // The same rows come split into an app-to-entity map and an entity-to-item map, under
        // these two keys.
        Map<String, Object> maps = AdminPermCache.getAdminSysPermTwoMap(2L);
        assertEquals(Map.of("SA1", Set.of("ent_a")), maps.get("adminSysAppEntSetMap"));
        assertEquals(Map.of("ent_a", Set.of("P1", "P3")), maps.get("adminSysEntPermItemSetMap"));
        assertEquals(Map.of(), AdminPermCache.getAdminSysPermTwoMap(3L).get("adminSysAppEntSetMap"));
    }

    @Test
    void getAdminFunPermInfoWithoutDim() {
        // Each entry joins the app id, entity and item with no separator; for user 5 the paraMap
        // supplies the admin type.
        assertEquals(set("SA1ent_aP1", "SA1ent_aP3", "BA1ent_cP1"), set(AdminPermCache.getAdminFunPermInfoWithoutDim(2L, null)));
        assertEquals(set("SA2ent_bP2", "SA1ent_a" + LIST_ITEM),
                set(AdminPermCache.getAdminFunPermInfoWithoutDim(5L, Map.of("adminType", AdminType.Administrator))));
    }

    @Test
    void getAdminChargeApps() {
        assertEquals(set("SA1", "BA1", "HA1"), set(AdminPermCache.getAdminChargeApps(2L, null)));
        // In old-admin mode, apps come from t_perm_admin: user 3 takes its parent admin's apps,
        // and user 1 gets six.
        assertEquals(List.of("SA1", "DA1"), with(OLD_ADMIN, () -> AdminPermCache.getAdminChargeApps(2L, null)));
        assertEquals(List.of("SA1", "DA1"), with(OLD_ADMIN, () -> AdminPermCache.getAdminChargeApps(3L, null)),
                "inherited from the parent admin");
        assertEquals(6, with(OLD_ADMIN, () -> AdminPermCache.getAdminChargeApps(1L, null)).size());
    }

    @Test
    void getAdminApps() {
        // Unlike getAdminChargeAppRange for the same user, this result leaves out DA1.
        AdminAppResult result = AdminPermCache.getAdminApps(3L);
        assertTrue(result.hasApps());
        assertEquals(set("SA1", "SA2", "SA3", "BA1"), set(result.getAppIds()));
        assertEquals(List.of("SA1"), with(OLD_ADMIN, () -> AdminPermCache.getAdminApps(2L)).getAppIds());
    }

    @Test
    void isHrAdmin() {
        // Only user 4, in HR domain group 400, is an HR admin; user 7 is no admin at all.
        assertTrue(AdminPermCache.isHrAdmin(4L));
        assertFalse(AdminPermCache.isHrAdmin(5L));
        assertFalse(AdminPermCache.isHrAdmin(7L));
    }

    @Test
    void isTopLevelAdmin() {
        assertTrue(AdminPermCache.isTopLevelAdmin(1L));
        assertFalse(AdminPermCache.isTopLevelAdmin(2L));
    }

    @Test
    void hasHrDomainAdminGroup() {
        // True when any group in the set is an HR domain group; group 0 is not a top-level group.
        assertTrue(AdminPermCache.hasHrDomainAdminGroup(Set.of(200L, 400L)));
        assertFalse(AdminPermCache.hasHrDomainAdminGroup(Set.of(100L, 200L)));
    }

    @Test
    void isTopLevelAdminGroup() {
        assertTrue(AdminPermCache.isTopLevelAdminGroup(100L));
        assertFalse(AdminPermCache.isTopLevelAdminGroup(200L));
        assertFalse(AdminPermCache.isTopLevelAdminGroup(0L));
    }

    @Test
    void domainGroupTakesTheDomainsAppsAndFunctionPermissions() {
        // Domain group 400 gets its domain's app HA1 plus SA1 and SA2, and misses no HA1 menu,
        // while user 3 misses M7.
        assertEquals(set("HA1", "SA1", "SA2"), set(AdminPermCache.getAdminHasPermAppIds(4L)));
        assertEquals(List.of(), AdminPermCache.getAdminNoPermMenuIds(4L, "HA1"));
        assertEquals(List.of("M7"), AdminPermCache.getAdminNoPermMenuIds(3L, "HA1"));
    }

    @Test
    void oldAdminModeFromPropertyOrParaMap() {
        // A paraMap enableOldAdmin value overrides the system property either way; user 4 has no
        // old-admin record, and NotAdmin as adminType empties the result. User 8 lacks full org
        // range in group mode but has it in old-admin mode, as an old admin without parent.
        Map<String, Object> oldAdmin = Map.of("enableOldAdmin", true);
        assertEquals(set("SA1", "SA2", COMMON), set(AdminPermCache.getHasPermAppIds(2L, oldAdmin)));
        assertEquals(set("SA1", "BA1", COMMON), set(with(OLD_ADMIN, () -> AdminPermCache.getHasPermAppIds(2L, Map.of("enableOldAdmin", false)))));
        assertEquals(set("SA1", "SA2", COMMON), set(with(OLD_ADMIN, () -> AdminPermCache.getHasPermAppIds(3L))));
        assertTrue(AdminPermCache.getHasPermAppIds(4L, oldAdmin).isEmpty(), "no old-admin record");
        assertTrue(AdminPermCache.getHasPermAppIds(2L, Map.of("adminType", AdminType.NotAdmin)).isEmpty());
        assertFalse(AdminPermCache.getAdminChargeOrgRange(8L, "01").hasAllOrgPerm());
        assertTrue(with(OLD_ADMIN, () -> AdminPermCache.getAdminChargeOrgRange(8L, "01")).hasAllOrgPerm(), "old admin without parent");
    }

    @Test
    void superAdminStrategyGivesAllSystemApps() {
        // With the strategy on, user 3 gets every system-cloud app and misses only the unpublished
        // SA1 menu M5; user 2's hidden menus stay the same, and a paraMap can turn on the strategy
        // together with old-admin mode.
        assertEquals(set("SA1", "SA2", "SA3"), set(with(STRATEGY, () -> AdminPermCache.getAdminHasPermAppIds(3L))));
        assertEquals(set("SA1", "SA2", "SA3", COMMON), set(with(STRATEGY, () -> AdminPermCache.getHasPermAppIds(3L))));
        assertEquals(List.of("M5"), with(STRATEGY, () -> AdminPermCache.getAdminNoPermMenuIds(3L, "SA1")), "only unpublished menus");
        assertEquals(List.of("M2", "M3", "M4"), with(STRATEGY, () -> AdminPermCache.getAdminNoPermMenuIds(2L, "SA1")));
        Map<String, Object> oldAdminStrategy = Map.of("enableOldAdmin", true, "isSuperAdminStrategy", true);
        assertEquals(List.of("M5"), AdminPermCache.getAdminNoPermMenuIds(2L, "SA1", oldAdminStrategy));
    }

    @Test
    void nonAdminGetsNothing() {
        // Users 6 and 7 are no admins; each method answers them with null, empty or false in its
        // own way, so each is checked as it returns.
        for (long user : new long[] {6, 7}) {
            assertTrue(AdminPermCache.getHasPermAppIds(user).isEmpty());
            assertTrue(AdminPermCache.getAdminHasPermAppIds(user).isEmpty());
            assertNull(AdminPermCache.getAdminNoPermMenuIds(user, "SA1"));
            assertFalse(AdminPermCache.checkAdminPerm(user, "SA1", "ent_a", "P1"));
            assertNull(AdminPermCache.getAdminSysPerm(user));
            assertNull(AdminPermCache.getAdminSysPermTwoMap(user));
            assertTrue(AdminPermCache.getAdminExtraUser(user).isEmpty());
            assertTrue(AdminPermCache.getAdminFunPermInfoWithoutDim(user, null).isEmpty());
            assertTrue(AdminPermCache.getAdminChargeAppRange(user).isEmpty());
            HasPermOrgResult orgs = AdminPermCache.getAdminChargeOrgRange(user, "01");
            // Passes only when the range is neither all orgs nor any listed org.
            assertFalse(orgs.hasAllOrgPerm() || !orgs.getHasPermOrgs().isEmpty());
            assertFalse(AdminPermCache.getAdminApps(user).hasApps());
        }
    }

    @Test
    void menuRules() {
        // Flags marking the user a super admin show the superAdminOnlyUse menu, so only M2 and M3
        // stay hidden.
        Map<String, Object> superAdminFlags = Map.of("isAdmintype", true, "isSuperAdmin", true, "adminType", AdminType.Administrator);
        assertEquals(List.of("M2", "M3"), AdminPermCache.getAdminNoPermMenuIds(2L, "SA1", superAdminFlags), "superAdminOnlyUse shown");
        assertNull(AdminPermCache.getAdminNoPermMenuIds(2L, "BA1"), "neither system cloud nor domain app");
        assertEquals(List.of(), AdminPermCache.getAdminNoPermMenuIds(2L, "SA2"), "app without menus");
    }

    @Test
    void checkAdminPermRules() {
        // An item not bound to the entity passes, while an unknown app, or an app outside the
        // system cloud and the admin domains, fails.
        assertTrue(AdminPermCache.checkAdminPerm(2L, "SA1", "ent_a", "P9"), "item not bound to the entity");
        assertFalse(AdminPermCache.checkAdminPerm(2L, "NOAPP", "ent_q"), "unknown app");
        assertFalse(AdminPermCache.checkAdminPerm(2L, "BA1", "ent_c", "P1"), "neither system cloud nor domain app");
    }
}
