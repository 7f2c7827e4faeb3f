/*
 * Works out what an administrator user may manage: which apps, which menus to hide in an app,
 * whether an entity permission item is granted, and the user's org range, app range, extra users
 * and system function permissions. Most methods start from a per-user cache entry in CacheMrg.
 * That entry is a JSON map whose "group" value is itself a JSON set of admin group ids, and
 * getAdminHasPermAppIds fills it from the database on a miss. For each group, the methods walk up
 * the parent chain while level is above 1 and stop at the first group that has its own rows. When
 * no group in the chain has rows, they fall back to the admin-scheme grants for the user's admin
 * type, or to "everything". The enableOldAdmin and super-admin-strategy switches choose between
 * this group-based path and the scheme-based path, and an optional paraMap lets callers pass
 * precomputed values so lookups are skipped.
 */
package kd.bos.permission.cache;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.SqlParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.ResultSetHandler;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMenuInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.permission.api.AdminAppResult;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.permission.api.HasPermOrgResultImpl;
import kd.bos.permission.api.PermissionService;
import kd.bos.permission.cache.constant.PermHelperConst;
import kd.bos.permission.cache.helper.AdminDomainHelper;
import kd.bos.permission.cache.helper.AdminGroupHelper;
import kd.bos.permission.cache.helper.AdminSchemeHelper;
import kd.bos.permission.cache.helper.AppHelper;
import kd.bos.permission.cache.util.ListUtil;
import kd.bos.permission.cache.util.PermCommonUtil;
import kd.bos.permission.model.AdminType;
import kd.bos.permission.model.perm.AdmGroup;
import kd.bos.permission.model.perm.admingroup.AdmGrpFunperm;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.devportal.BizAppServiceHelp;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.servicehelper.smc.ManageServiceHelper;
import kd.bos.util.StringUtils;
import kd.sdk.annotation.SdkInternal;

/**
 * Holds only static methods and constants. Shared state lives in CacheMrg and the database, and
 * among the methods shown, only getAdminHasPermAppIds writes the admin-group cache entry; the
 * other readers treat a missing entry as "no groups".
 */
@SdkInternal
public class AdminPermCache {
    /**
     * Used only by the getAdminChargeApps overloads, which log a failed admin lookup and return an
     * empty list.
     */
    private static final Log logger = LogFactory.getLog(AdminPermCache.class);

	public static final String APPID_BASE = "83bfebc8000037ac";
	public static final String SYSCLOUDID = "83bfebc800000bac";
	public static final String HRCLOUDID = "0PEIU203SX4Y";
	/**
	 * getAdminHasPermAppIds stores this code as adminRootType for a user whose first group row has
	 * level 1, and "20" otherwise. Other methods pass it as the admin type for the super-admin
	 * checks.
	 */
	public static final String ADMINTYPE_SUPERADMIN = "10";
    /**
     * checkAdminPermItem grants this entity number unconditionally, before any binding or group
     * check.
     */
    public static final String ENTITY_ADMIN="perm_admin_edit";

	/**
	 * 获取指定管理员有权限的应用编码列表
	 *
	 * @param pUserID
	 * @return  应用编码列表
	 */
	@Deprecated
	public static List<String> getHasPermAppIds(final Long pUserID) {
		// Passes a null paraMap, so the admin check, the admin type and the enableOldAdmin switch
		// are all looked up rather than taken from the caller.
		return getHasPermAppIds(pUserID, null);
	}

	/**
	 * 获取指定管理员有权限的应用编码列表
	 *
	 * @param pUserID
	 * @param paraMap 备用上下文
	 * @return 应用编码列表
	 */
	public static List<String> getHasPermAppIds(final Long pUserID , Map<String, Object> paraMap) {

		// Compared with equals on the Long parameter, so only the user whose id is 1 gets the
		// extra app appended below.
		final Long administratorUserId = 1L;

        PermissionService permService = ServiceFactory.getService(PermissionService.class);
        // Non-admins get a fresh, mutable empty list before any cache or database work is done.
        if (!permService.isAdminUserWithParaMap(pUserID, "", paraMap))
        {
            return new ArrayList<String>();
        }
        // The same paraMap is forwarded so a caller's cached admin type can be reused; a null or
        // NotAdmin type also ends in an empty list.
        AdminType adminType = AdminUserCache.getAdminTypeWithParaMap(String.valueOf(pUserID), paraMap);
        if (null == adminType || AdminType.NotAdmin == adminType) {
            return new ArrayList<String>();
        }

        List<String> hasPermAppIds = new ArrayList<>(100);
        boolean enableOldAdmin = false;
        // A value supplied in paraMap wins over the global switch and must be a Boolean, because
        // it is cast directly.
        if( null != paraMap && null != paraMap.get("enableOldAdmin")) {
        	enableOldAdmin = (boolean) paraMap.get("enableOldAdmin");
        }else {
        	enableOldAdmin = PermCommonUtil.hasEnableOldAdmin(paraMap);
        }
        // In old-admin mode every admin gets the scheme apps for its type. In group mode only
        // super admins do, and all others are resolved through their admin groups.
        if(enableOldAdmin ) {
	        hasPermAppIds = getVirtualAdminHasPermAppIds(adminType);
        }else {
        	if(permService.isAdminUserWithParaMap(pUserID, AdminPermCache.ADMINTYPE_SUPERADMIN, paraMap)) {
        		hasPermAppIds = getVirtualAdminHasPermAppIds(adminType);
        	}else {
        		hasPermAppIds = getAdminHasPermAppIds(pUserID, adminType);
        	}
        }

        //系统管理员用户额外添加该应用
		if(pUserID.equals(administratorUserId))
		{
			// Appended after the list is built in either mode, and without a contains check.
			String administratorAppId = "3CW96DYJ=WK3";
			hasPermAppIds.add(administratorAppId);
		}

		//所有管理员都添加该应用
		String commonAppId = "L+YYPU4WNDE";
		// The contains check keeps this id from appearing twice. For example, if the scheme
		// already returned it, the list length stays the same.
		if(!hasPermAppIds.contains(commonAppId))
			hasPermAppIds.add(commonAppId);

		return hasPermAppIds;
	}
	
	/**
     * 获取管理员权限范围内的应用编码列表
     *
     * @param userId
     * @param adminType
     * @return  应用编码列表
     */
    public static List<String> getAdminHasPermAppIds(final Long userId,final AdminType adminType) {
    	// Resolves the app ids for a group-mode admin. It first gets the user's admin group ids,
    	// either from the cache or from the query below, which also fills the cache. Each group is
    	// then mapped to apps by walking up its parents, and the union of all groups becomes the
    	// result.
    	String type = CacheMrg.getType4AdminGroupUser();
    	List<String> hasPermAppIds = new ArrayList<>(100);
    	Set<Long> userAdminGroupIds;
    	
    	// The cache key is the user id as a string. On a hit the value is decoded twice: first the
    	// outer map, then its "group" entry as a set.
    	String adminInfoStr = CacheMrg.getCache(type,userId + "");
    	// An empty string or "{}" both fall through to the database query. "{}" is also what the
    	// query writes for a user with no rows, so such a user is queried again on each call.
    	if (StringUtils.isNotEmpty(adminInfoStr) && !"{}".equals(adminInfoStr)) {
        	Map<String,String> adminInfo = (Map<String,String>)SerializationUtils.fromJsonString(adminInfoStr, Map.class);
        	userAdminGroupIds = (Set<Long>)SerializationUtils.fromJsonString(adminInfo.get("group"), Set.class);
        }else {
        	// Joins the user's group links to their groups and schemes, keeps only enabled
        	// schemes, and orders by level ascending, so the first row is the user's highest
        	// group.
        	String sql = " SELECT uap.fuserid, uap.fadmingroupid, ug.flevel, ug.fadmintype FROM t_perm_useradmingroup uap "
        					+ " INNER JOIN t_perm_admingroup ug ON uap.fadmingroupid = ug.fid "
        					+ " INNER JOIN t_perm_adminscheme sch ON sch.fid = ug.fadminscheme "
        					+ " WHERE uap.fuserid = ? AND sch.fenable = '1' ORDER BY ug.flevel ";
        	userAdminGroupIds = DB.query(DBRoute.permission, sql, new Object[] {userId}, new ResultSetHandler<Set<Long>>() {
				@Override
				public Set<Long> handle(ResultSet rs) throws SQLException {
					// Filled as a side effect and written to the cache before the id set is
					// returned to the caller.
					Map<String,String> adminInfo = new HashMap<>(16);
					Set<String> userIds = new HashSet<>(16);
					Set<Long> adminGroupIds = new HashSet<>(16);
					String userID = "";
					// Every row contributes its group id. Because the query filters on a single
					// user, only the first row passes the userIds check, so adminRootType and
					// adminType come from the lowest-level group. For example, rows at levels 1
					// and 3 store "10".
					while (rs.next()) {
						userID = rs.getString("FUSERID");
						Long adminGroupId =  rs.getLong("FADMINGROUPID");
						adminGroupIds.add(adminGroupId);
						if(userIds.contains(userID)) {
							continue;
						}
						userIds.add(userID);
						String adminRootType;
						if(rs.getLong("FLEVEL") == 1L) {
							adminRootType = AdminPermCache.ADMINTYPE_SUPERADMIN;
						}else {
							adminRootType = "20";
						}
						String adminType = rs.getString("FADMINTYPE");
						adminInfo.put("adminRootType", adminRootType);
						adminInfo.put("adminType", adminType);
					}
					// The "group" key is written only when at least one row exists. A user with no
					// enabled-scheme groups is therefore cached as an empty map.
					if(adminGroupIds.size() > 0) {
						adminInfo.put("group", SerializationUtils.toJsonString(adminGroupIds));
					}
					// Writing the cache here lets the other methods in this class, which only read
					// the cache, see this user's groups afterwards.
					CacheMrg.putCache(type, userId + "", SerializationUtils.toJsonString(adminInfo));
					return adminGroupIds;
				}});
        }

    	// A set, so app ids shared by several groups are kept once.
    	Set<String> appIds = new HashSet<>(100);
        for (Long adminGroupId : userAdminGroupIds) {
        	Set<String> adminGroupIdBizAppIds = null;
			DynamicObject adminGroup = BusinessDataServiceHelper.loadSingleFromCache(adminGroupId, "perm_admingroup",
					"id,parent,level, isdomain, domain_id");
			// Groups that cannot be loaded are skipped and contribute nothing.
			if(adminGroup == null) {
				continue;
			}
			long level = adminGroup.getLong("level");
			long parentId = adminGroup.getLong("parent.id");
			Boolean isdomain = adminGroup.getBoolean("isdomain");
			long domainId = adminGroup.getLong("domain_id");
			// Walks up while the current group is below level 1 and no apps are found yet. Each
			// pass queries the current group's own function-permission app ids and, if there are
			// none, moves to the parent. A level-1 group is never queried, so it falls through to
			// the scheme apps below.
			while(level > 1L && CollectionUtils.isEmpty(adminGroupIdBizAppIds)) {
				// After a move up, adminGroup is the parent, so this queries the parent's own rows
				// on the next pass.
				adminGroupIdBizAppIds = getEntityAdminHasPermAppIds(adminGroup.getLong("id"));
				if(CollectionUtils.isEmpty(adminGroupIdBizAppIds)) {
					adminGroup = BusinessDataServiceHelper.loadSingleFromCache(parentId, "perm_admingroup", "id,parent,level, isdomain, domain_id");
					level = adminGroup.getLong("level");
					parentId = adminGroup.getLong("parent.id");
					Boolean p_isdomain = adminGroup.getBoolean("isdomain");
					// isdomain and domainId still belong to the starting group. When the walk
					// leaves a domain group for a non-domain parent, the domain's app set plus the
					// scheme apps for the type become the result, which ends the loop if it is
					// non-empty.
					if(null != isdomain && isdomain && (null == p_isdomain || !p_isdomain)) {
						Set<Long> set = new HashSet<>(1);
						set.add(domainId);
						Map<Long,Set<String>> domainIdAppIdSetMap = AdminDomainHelper.getDomainIdAppIdSetMap(set);
						// A domain with no entry in the map starts from a new empty set, so only
						// the scheme apps are used.
						adminGroupIdBizAppIds = null == domainIdAppIdSetMap.get(domainId) ? new HashSet<String>(0) : domainIdAppIdSetMap.get(domainId);
						adminGroupIdBizAppIds.addAll(getVirtualAdminHasPermAppIds(adminType));
					}
				}
			}
			// For example, a group whose chain has no rows up to level 1 contributes exactly the
			// scheme apps for the admin type.
			if(!CollectionUtils.isEmpty(adminGroupIdBizAppIds)) {
				appIds.addAll(adminGroupIdBizAppIds);
			}else {
				appIds.addAll(getVirtualAdminHasPermAppIds(adminType));
			}
		}
		// hasPermAppIds is created empty above and not touched in between, so this branch always
		// copies the deduplicated union into the returned list.
		if(CollectionUtils.isEmpty(hasPermAppIds)) {
			hasPermAppIds.addAll(appIds);
		}
    	return hasPermAppIds;
    }

	/**
	 * 获取管理员权限范围内的应用编码列表
	 *
	 * @param userId
	 * @return  应用编码列表
	 */
	public static List<String> getAdminHasPermAppIds(final Long userId) {
	    // Uses AdminUserCache without a paraMap. Null or NotAdmin types return an empty list, the
	    // same as the two-argument path's callers would get.
	    AdminType adminType = AdminUserCache.getAdminType(userId.toString());
        if (null == adminType || AdminType.NotAdmin == adminType) {
            return new ArrayList<String>();
        }
        return getAdminHasPermAppIds(userId, adminType);
    }

	/**
     * 获取管理组功能权限中的应用标识集合
     *
     * @param adminGroupId
     * @return  应用标识集合
     */
    private static Set<String> getEntityAdminHasPermAppIds(Long adminGroupId){
        // Reads on the basedata route. Distinct app ids come from the group's own
        // function-permission rows, and a group with no rows gives an empty set, which the walks
        // treat as "go to parent".
        StringBuilder sql = new StringBuilder();
        sql.append(" select distinct fappid from t_perm_admingroupfunperm where fusergroupid = ? ");
        return DB.query(DBRoute.basedata, sql.toString(), new Object[] { adminGroupId },
                    new ResultSetHandler<Set<String>>() {
                        @Override
                        public Set<String> handle(ResultSet rs) throws SQLException {
                        	Set<String> set = new HashSet<>(100);
                            while (rs.next()) {
                                String appId = rs.getString("fappid");
                                set.add(appId);
                            }
                            return set;
                        }
                    });
    }

    /**
     * 获取虚拟管理员权限下的应用标识集合
     *
     * @param adminType
     * @return  应用标识集合
     */
    private static List<String> getVirtualAdminHasPermAppIds(AdminType adminType){	
    	
    	//拿配置参数    	
    	boolean superAdminStrategy = PermCommonUtil.isSuperAdminStrategy();
    	
    	// With the super-admin strategy on, every admin type gets the full system-app list from
    	// AdminSchemeHelper, so the admin type is ignored.
    	if(superAdminStrategy)
    	{
    		return AdminSchemeHelper.queryAllSysApp(false, true);    	
    	}
    	
        // Reads scheme detail apps from enabled schemes only, matched on the entry's admin type.
        StringBuilder sql = new StringBuilder("select distinct dtl.fbizappid from t_perm_adminscheme ads ")
            .append(" inner join t_perm_adminschemeentry ent on (ads.fid = ent.fid) ")
            .append(" inner join t_perm_adminschemedetail dtl on(ent.fentryid = dtl.fentryid) ")
            .append(" where ads.fenable = '1' ")
            .append(" and ent.fadmintype = ? ");

        // adminType.toString() is parsed as a long, so the type's string form must be numeric.
        // Duplicates are removed by DISTINCT, not by the list.
        return DB.query(DBRoute.basedata, sql.toString(),
            new Object[] {new SqlParameter(":fadmintype", java.sql.Types.BIGINT, Long.parseLong(adminType.toString()))},
            new ResultSetHandler<List<String>>() {
                @Override
                public List<String> handle(ResultSet rs) throws SQLException {
                    List<String> list = new ArrayList<>(200);
                    while (rs.next()) {
                        String appId = rs.getString("fbizappid");
                        list.add(appId);
                    }
                    return list;
                }
            });
    }

    /**
     * 获取指定管理员在指定应用下无权限下的菜单Id列表
     *
     * @param adminId 管理员Id
     * @param appId  应用标识
     * @return 应用无权限的菜单Id列表
     */
    @Deprecated
    public static List<String> getAdminNoPermMenuIds(final Long adminId, final String appId) {
    	// Passes a null paraMap, which the main overload replaces with an empty map, so every
    	// value is looked up through services.
    	return getAdminNoPermMenuIds(adminId, appId, null);
    }

    /**
     * 获取指定管理员在指定应用下无权限下的菜单Id列表
     *
     * @param adminId 管理员Id
     * @param appId  应用标识
     * @param paraMap 备用上下文
     * @return 应用无权限的菜单Id列表
     */
    @Deprecated
    public static List<String> getAdminNoPermMenuIds(final Long adminId, final String appId , Map<String,Object> paraMap) {
        // Builds the ids of menus to hide for an admin in one app. A null paraMap becomes an empty
        // map so the get calls below work. A non-empty paraMap must also carry Boolean values
        // under "isAdmintype" and "isSuperAdmin", because they are read directly in the menu loop.
        boolean isSuperAdminStrategy = false;
        if(null == paraMap) {
            paraMap = new HashMap<>(8);
        }
        isSuperAdminStrategy = null == paraMap.get("isSuperAdminStrategy") ? PermCommonUtil.isSuperAdminStrategy() : (boolean) paraMap.get("isSuperAdminStrategy");
        List<String> noPermMenuIds = new ArrayList<String>(100);
        // Every admin except id 10 has these fixed menus hidden in the two listed apps, whatever
        // its groups grant.
        if (!adminId.equals(10L))
        {
            // 该应用下的以下菜单不进行显示
            if (APPID_BASE.equals(appId))
            {
                List<String> cosmicMenus = new ArrayList<String>(10);
                cosmicMenus.add("/SLXJ2Z=GE0J");
                cosmicMenus.add("/SLXK+KV6J9S");
                cosmicMenus.add("/SLXLT9=3VCC");
                noPermMenuIds.addAll(cosmicMenus);
            }
            // 该应用下的以下菜单不进行显示
            else if ("0XWTKVOQW+ML".equals(appId))
            {
                List<String> cosmicMenus = new ArrayList<String>(10);
                cosmicMenus.add("0Z=XT1146SQH");
                cosmicMenus.add("0Z=YK8U6WG1=");
                cosmicMenus.add("0Z=YKU9=29GP");
                noPermMenuIds.addAll(cosmicMenus);
            }
        }
        // Returns null rather than an empty list for non-admins, so callers can tell "not an
        // admin" apart from "nothing hidden".
        AdminType adminType = null == paraMap.get("adminType") ? PermissionServiceHelper.getAdminType(adminId.longValue()) : (AdminType) paraMap.get("adminType");
        if (null == adminType || AdminType.NotAdmin == adminType)
        {
            return null;
        }

        String appNum = AppMetadataCache.getAppNumberById(appId);
        // Apps outside the system cloud that are not admin-domain apps also return null, meaning
        // the method does not apply there.
        if (!PermCommonUtil.isInSysCloud(appId) && !PermCommonUtil.isAdminDomainApp(appId))
        {
            return null;
        }
        //有权限实体
        Set<String> hasPermEntityNums = new HashSet<>(10);
        // Resolved the same way as in getHasPermAppIds: a paraMap value wins, otherwise the global
        // switch is used.
        boolean enableOldAdmin;
        if( null != paraMap && null != paraMap.get("enableOldAdmin")) {
        	enableOldAdmin = (boolean)paraMap.get("enableOldAdmin");
        }else {
        	enableOldAdmin = PermCommonUtil.hasEnableOldAdmin(paraMap);
        }
        // In group mode with no cached groups, hasPermEntityNums stays empty. Every menu with a
        // bound permission item is then hidden.
        if(!enableOldAdmin){
        	String adminInfoStr = CacheMrg.getCache(CacheMrg.getType4AdminGroupUser(),adminId + "");
        	if (StringUtils.isNotEmpty(adminInfoStr) && !"{}".equals(adminInfoStr)) {
            	Map<String,String> adminInfo = (Map<String,String>)SerializationUtils.fromJsonString(adminInfoStr, Map.class);
            	Set<Long> adminGroupIds = (Set<Long>)SerializationUtils.fromJsonString(adminInfo.get("group"), Set.class);
            	for (Long adminGroupId : adminGroupIds) {
            		Set<String> adminGroupHasPermEntity =  new HashSet<>(100);
                    DynamicObject adminGroup = BusinessDataServiceHelper.loadSingleFromCache(adminGroupId, "perm_admingroup",
                        "id, parent, level, isdomain, domain_id");
                    long currentGroupId = adminGroupId;
                    long level = adminGroup.getLong("level");
                    long parent = adminGroup.getLong("parent.id");
                    Boolean isdomain = adminGroup.getBoolean("isdomain");
                    long domainId = adminGroup.getLong("domain_id");
                    // The same upward walk as getAdminHasPermAppIds. Keys have the form
                    // appId+entityNum+permItemId with no separator, so they match the check key
                    // built in the menu loop.
                    while(level > 1 && CollectionUtils.isEmpty(adminGroupHasPermEntity)){
                        //获取实体级别管理员有权限的实体标识
                        adminGroupHasPermEntity =  getEntityAdminHasPermEntity(currentGroupId);
                        if(CollectionUtils.isEmpty(adminGroupHasPermEntity)) {
                            adminGroup = BusinessDataServiceHelper.loadSingleFromCache(parent, "perm_admingroup", "id, parent, level, isdomain, domain_id");
                            // currentGroupId moves to the parent together with adminGroup, so the
                            // next pass queries the parent's rows.
                            currentGroupId = parent;
                            level = adminGroup.getLong("level");
                            parent = adminGroup.getLong("parent.id");
                            Long adminGroupPkId = adminGroup.getLong("id");
                            Boolean p_isdomain = adminGroup.getBoolean("isdomain");
                            // Crossing from a domain group to a non-domain parent switches to the
                            // domain's function permissions, loaded for the parent group, plus the
                            // scheme keys for the admin type.
                            if(Boolean.TRUE.equals(isdomain) && (null == p_isdomain || !p_isdomain)) {
                                Set<Long> set = new HashSet<>(1);
                                set.add(domainId);
                                AdmGroup adminGroupBean = new AdmGroup(adminGroupPkId, null, null);
                                Map<Long, Set<AdmGrpFunperm>> domainIdAdmGrpFunpermSetMap = AdminDomainHelper.getDomainIdAdmGrpFunpermSetMap(set, adminGroupBean);
                                Set<AdmGrpFunperm> admGrpFunPermBeanSet = domainIdAdmGrpFunpermSetMap.get(domainId);
                                Set<String> domainAdminGrpFunPermStrSet  = new HashSet<>(8);
                                if(admGrpFunPermBeanSet != null && !admGrpFunPermBeanSet.isEmpty()){
                                    Iterator<AdmGrpFunperm> iterator = admGrpFunPermBeanSet.iterator();
                                    while(iterator.hasNext()){
                                        AdmGrpFunperm admGrpFunpermBean = iterator.next();
                                        String tempAppId = admGrpFunpermBean.getAppId();
                                        String entNum = admGrpFunpermBean.getEntNum();
                                        String permItemId = admGrpFunpermBean.getPermItemId();
                                        // Concatenated without a separator to match the SQL
                                        // concatenation in getEntityAdminHasPermEntity.
                                        domainAdminGrpFunPermStrSet.add(new StringBuilder(tempAppId).append(entNum).append(permItemId).toString());
                                    }
                                }
                                adminGroupHasPermEntity = domainAdminGrpFunPermStrSet;
                                adminGroupHasPermEntity.addAll(getVirtualAdminHasPermEntity(adminType.toString()));
                            }
                        }
                    }
                    // A group that resolves to nothing normally falls back to scheme keys. Under
                    // the super-admin strategy in the system cloud, the method instead returns
                    // right away with only the fixed menus plus unpublished ones, skipping the
                    // menu loop.
                    if(!CollectionUtils.isEmpty(adminGroupHasPermEntity)) {
                    	hasPermEntityNums.addAll(adminGroupHasPermEntity);
                    }else {
                    	if(isSuperAdminStrategy && PermCommonUtil.isInSysCloud(appId)) {
                    		List<String> notPublishedMenuId = PermCommonUtil.getNotPublishedMenuIdByAppNum(appNum);
                    		noPermMenuIds.addAll(notPublishedMenuId);
                    		return noPermMenuIds;
                    	}
                    	hasPermEntityNums.addAll(getVirtualAdminHasPermEntity(adminType.toString()));
                    }
                }
        	}
        }else {
        	// Old-admin mode under the super-admin strategy hides only unpublished menus, the same
        	// early return as above.
        	if(isSuperAdminStrategy)
        	{
        		List<String> notPublishedMenuId = PermCommonUtil.getNotPublishedMenuIdByAppNum(appNum);
        		noPermMenuIds.addAll(notPublishedMenuId);
        		return noPermMenuIds;       		
        	}
        	hasPermEntityNums = getVirtualAdminHasPermEntity(adminType.toString());
        }
        //加载该应用下的菜单, 通过SDK的AppMetadataCache的接口
        Map<String, List<AppMenuInfo>> appIdMenuRuntimeListMap = null == paraMap.get("appIdMenuRuntimeListMap") ? new HashMap<String, List<AppMenuInfo>>(0) : (Map<String, List<AppMenuInfo>>) paraMap.get("appIdMenuRuntimeListMap");
        List<AppMenuInfo> menuList = null == appIdMenuRuntimeListMap.get(appNum) ? AppMetadataCache.getAppMenusInfoByAppId(appNum) : appIdMenuRuntimeListMap.get(appNum);
        // An app with no menus returns a new empty list, so the fixed menus added earlier are not
        // returned.
        if(menuList == null || menuList.size() == 0){
            return new ArrayList<String>();
        }
        //获取所有的formNum集合
        List<String> allMenuFormNums = PermCommonUtil.getFormNumFromMenuMeta(menuList);
        //绑定了功能权限的实体数据容器
        Map<String,Set<String>> entityPermItemMap = new HashMap<>(8);
        // entityPermItemMap is passed in empty and read in the loop below, so the per-entity bound
        // items the loop checks come from this call.
        List<String> hasBindingPermForms = PermCommonUtil.getHasBindPermFormNums(allMenuFormNums,entityPermItemMap,paraMap);
        // Decides whether the two admin flags are read from paraMap or asked from
        // PermissionServiceHelper for each menu.
        boolean paramMapIsEmpty = CollectionUtils.isEmpty(paraMap);
        // Gives, per entity, the app id used when building the check key, which may differ from
        // the app being shown.
        Map<String,String> checkPermEntityAppMap = PermCommonUtil.getCheckPermEntityAppMapNew(appId, hasBindingPermForms,paraMap);
        //循环所有菜单，判断有无权限
        for(AppMenuInfo appMenuInfo : menuList){
            String formNum = appMenuInfo.getFormId();
            String menuId = appMenuInfo.getId();
            // Menus with no form, or whose form has no entity, are never hidden by the permission
            // check below.
            if(StringUtils.isEmpty(formNum)){
                continue;
            }
            String entityNum = PermCommonUtil.getEntityNumByFormNum(formNum);
            if(entityNum == null){
                continue;
            }
            
            // 读取菜单参数，判断是否仅超级管理员可用
            Map<String,Object> paramInfo = new HashMap<>(16);
            String paramName = appMenuInfo.getParams();
            if (StringUtils.isNotEmpty(paramName)) {
                paramInfo = (Map<String,Object>)SerializationUtils.fromJsonString(paramName, Map.class);
            }
            String superAdminOnlyUse = (String)paramInfo.get("superAdminOnlyUse");
            String superAdminOnlyUseExcSuperUser = (String)paramInfo.get("superAdminOnlyUseExcSuperUser");
            boolean isadmintype = paramMapIsEmpty ? PermissionServiceHelper.isAdminUser(adminId.longValue(), AdminType.Administrator) : (boolean) paraMap.get("isAdmintype");
            boolean issuperadmintype = paramMapIsEmpty ? PermissionServiceHelper.isAdminUser(adminId.longValue(), AdminPermCache.ADMINTYPE_SUPERADMIN) : (boolean) paraMap.get("isSuperAdmin");
            // A flagged menu stays visible only for a user who is both a super admin and of the
            // Administrator type. The check runs before the binding check, so it applies to forms
            // without bound permissions too, and the same menu id can be added again below.
            if ( ("true".equals(superAdminOnlyUse) || "true".equals(superAdminOnlyUseExcSuperUser)) && (!issuperadmintype || !isadmintype) )
            {
                noPermMenuIds.add(menuId);
            }
            // Forms with no bound function permission stay visible.
            if(!hasBindingPermForms.contains(entityNum)){
                continue;
            }
            String permItemId = appMenuInfo.getPermission();
            String parameterType = appMenuInfo.getParamType();
            // With no permission item on the menu, list, report, form and any other parameter
            // types share one default item, and bill and base types use the other.
            if(StringUtils.isEmpty(permItemId)){
            	if("ListShowParameter".equalsIgnoreCase(parameterType) || "ReportShowParameter".equalsIgnoreCase(parameterType) || "FormShowParameter".equalsIgnoreCase(parameterType)) {
            		permItemId = "47150e89000000ac";
            	}else if("BillShowParameter".equalsIgnoreCase(parameterType) || "BaseShowParameter".equalsIgnoreCase(parameterType)) {
            		permItemId = "47156aff000000ac";
            	}else {
            		permItemId = "47150e89000000ac";
            	}
            }
            Set<String> bindingPermItemIds =  entityPermItemMap.get(entityNum);
            //没有功能权限点就算了
            if(CollectionUtils.isEmpty(bindingPermItemIds) || !bindingPermItemIds.contains(permItemId)){
                continue;
            }
            String checkPermAppId = checkPermEntityAppMap.get(entityNum);
            // For example, checkPermAppId "A", entity "e1" and item "p" give "Ae1p". An entity
            // with no mapping gives a key starting with "null".
            String checkPermKey = checkPermAppId + entityNum + permItemId;
            if(!hasPermEntityNums.contains(checkPermKey)){
                noPermMenuIds.add(menuId);
            }

        }
        // List.remove drops only the first occurrence of this id, and it is not reached on any
        // early-return path.
        noPermMenuIds.remove("18XQ/L5XWABD");
        return noPermMenuIds;
    }

    /**
     * 获取实体级别管理员有权限的实体标识
     * @param adminGroupId  实体级别管理组id
     * @return Set集合 ：fappId+fentityNum+fpermItemId
     */
    @Deprecated
    private static Set<String> getEntityAdminHasPermEntity(Long adminGroupId){
        // Returns keys in the appId+entityNum+permItemId form built by the database. The group id
        // is a Long, so it is appended as digits.
        String sql = " SELECT DISTINCT fappid||fentitynum||fpermitemid as res FROM t_perm_admingroupfunperm WHERE fusergroupid = " + adminGroupId;
        return DB.query(DBRoute.permission, sql, new ResultSetHandler<Set<String>>() {
                                                     @Override
                                                     public Set<String> handle(ResultSet rs) throws SQLException {
                                                    	 Set<String> hasPermEntityNums = new HashSet<>(200);
                                                         while (rs.next()) {
                                                             String res = rs.getString("res");
                                                             hasPermEntityNums.add(res);
                                                         }
                                                         return hasPermEntityNums;
                                                     }
                                                 });
    }

    /**
     * 获取虚拟管理员有权限的实体标识
     * @param adminType  管理员类型
     * @return Set集合 ：fappId+fentityNum+fpermItemId
     */
    @Deprecated
    private static Set<String> getVirtualAdminHasPermEntity(String adminType){
    	// Same key format as getEntityAdminHasPermEntity, but taken from enabled admin-scheme
    	// details for the given type. The type string must parse as a long.
    	String sql = new StringBuffer("select distinct dtl.fbizappid||dtl.fentitynum||dtl.fpermitemid as res from t_perm_adminscheme ads ")
    			.append(" inner join t_perm_adminschemeentry ent on (ads.fid = ent.fid) ")
    			.append(" inner join t_perm_adminschemedetail dtl on(ent.fentryid = dtl.fentryid) ")
    			.append(" where ads.fenable = '1' ")
    			.append(" and ent.fadmintype = ? ").toString();
    	 return DB.query(DBRoute.basedata, sql,
    	          new Object[] {new SqlParameter(":fadmintype", java.sql.Types.BIGINT, Long.parseLong(adminType))}, 
    	          new ResultSetHandler<Set<String>>() {
					@Override
					public Set<String> handle(ResultSet rs) throws SQLException {
						Set<String> hasPermEntityNums = new HashSet<>(200);     
					    while (rs.next()) {    					          
					        String res = rs.getString("res");
					        hasPermEntityNums.add(res);    					          
					    } 
					return hasPermEntityNums;
				}});
    }


	/**
     * 校验指定管理员在指定应用的权限
     * @param adminId
     * @param appId
     * @param entityNum
     * @return 是否具有应用下的权限
     */
    @Deprecated
    public static boolean checkAdminPerm(Long adminId,String appId,String entityNum){
    	// Passes a null permItemId, which skips the unbound-item shortcut and leaves the check to
    	// checkAdminPermItem.
    	return checkAdminPerm(adminId, appId, entityNum, null);
    }

    /**
     * 校验指定管理员在指定应用的权限
     * @param adminId
     * @param appId
     * @param entityNum
     * @param permItemId
     * @return 是否具有应用下的权限
     */
    @Deprecated
    public static boolean checkAdminPerm(Long adminId,String appId,String entityNum, String permItemId){
        //校验的 appId 可能转化
        appId = PermCommonUtil.getCheckPermAppId(appId,entityNum);
        // The app id has already been translated, so every check below uses the translated id.
        if(!PermissionServiceHelper.isAdminUser(adminId.longValue())){
            return false;
        }
        // An item that is not bound to the entity is not restricted, so any admin passes.
        if(StringUtils.isNotEmpty(permItemId)){
        	boolean isBindingPerm = PermCommonUtil.hasBindingFunctionPerm(entityNum, permItemId);
        	if(!isBindingPerm){
        		return true;
        	}
        }
        //检测应用是否存在
        try {
            // Any exception, a missing app number or missing app metadata all count as "no
            // permission".
            String appNum = AppMetadataCache.getAppNumberById(appId);
            if(appNum == null){
                return false;
            }
            AppInfo appInfo = AppHelper.getMetaAppInfo(appNum);
            if(appInfo == null)
                return false;

        }catch (Exception e){
            return false;
        }

        // The same cloud and admin-domain gate as getAdminNoPermMenuIds, but here it gives false
        // instead of null.
        if(!PermCommonUtil.isInSysCloud(appId) && !PermCommonUtil.isAdminDomainApp(appId)){
            return false;
        }
        return checkAdminPermItem(adminId, appId, entityNum,  permItemId);
    }

    /**
     * 管理员实体功能权限校验
     * @param adminId
     * @param appId
     * @param entityNum
     * @param permItemId
     * @return
     */
    @Deprecated 
    public static boolean checkAdminPermItem(Long adminId,String appId,String entityNum, String permItemId){
    	
    	// Checked before the binding check, so this entity passes even without bound permissions.
    	if(ENTITY_ADMIN.equals(entityNum))
    	{
    		return true;
    	}
    	
        // Entities with no bound function permission at all are open to every admin.
        boolean isBinding = PermCommonUtil.hasBindingFunctionPerm(entityNum);
        if(!isBinding){
            return true;
        }

        // Read once before the mode switch because both the group path and the scheme path need
        // it.
        AdminType adminType = PermissionServiceHelper.getAdminType(adminId);

        // In group mode the first group granting the item returns true. With no cache entry or no
        // granting group, the method ends in false.
        if (!PermCommonUtil.hasEnableOldAdmin()) {
        	String adminInfoStr = CacheMrg.getCache(CacheMrg.getType4AdminGroupUser(),adminId + "");
        	if (StringUtils.isNotEmpty(adminInfoStr) && !"{}".equals(adminInfoStr)) {
            	Map<String,String> adminInfo = (Map<String,String>)SerializationUtils.fromJsonString(adminInfoStr, Map.class);
            	Set<Long> adminGroupIds = (Set<Long>)SerializationUtils.fromJsonString(adminInfo.get("group"), Set.class);
            	for (Long adminGroupId : adminGroupIds) {
            		Boolean adminGroupHasPermItem = checkAdminGroupHasPermItem(adminGroupId,appId,entityNum,permItemId,adminType);
            		if(Boolean.TRUE.equals(adminGroupHasPermItem)) {
            			return adminGroupHasPermItem;
            		}
                }
        	}
        } else {
	        //获取虚拟管理员权限
	        Set<String> permItemSet = StringUtils.isEmpty(permItemId) ? new HashSet<String>(1) : new HashSet<String>(Collections.singletonList(permItemId));
	        // An empty permItemId is sent as an empty set rather than null.
	        return AdminSchemeHelper.checkVirtualAdminPerm(adminType, appId, entityNum, permItemSet);
        }

        return false;
    }
    
    /**
     * 获取收费云
     * @return Set<String>
     */
    @Deprecated
    public static Set<String> getAdminGroupChargeClouds(){
    	// A new mutable set is built on every call, so callers may change it without affecting
    	// later calls.
    	Set<String> cloudIds = new HashSet<>(4);
    	cloudIds.add(AdminPermCache.SYSCLOUDID);
    	cloudIds.add("0QLCSO6KKZC9");
    	cloudIds.add(AdminPermCache.HRCLOUDID);
        return cloudIds;
    }

    /**
     * 校验管理组是否有管理实体功能权限
     * @param adminGroupId  管理组Id
     * @param appId 应用Id
     * @param entityNum 实体标识
     * @param permItemId 功能权限标识
     * @return 是否有管理实体功能权限
     */
    @Deprecated
    public static Boolean checkAdminGroupHasPermItem(Long adminGroupId, String appId, String entityNum, String permItemId, AdminType adminType) {
        // Counts the current group's own function-permission rows and walks to the parent while
        // the count is 0 and the level is above 1. If a group with rows is found, only its rows
        // decide, with no scheme fallback. For example, a level-3 group with 0 rows and a level-2
        // parent with 5 rows is checked against the parent alone.
        int entityAdminGroupPermNum = 0;
        
        //1.本身无权限-->找上级有无权限
        //2.上级也无权限-->取管理方案的权限
        //3.找到-->返回该级的权限
        DynamicObject adminGroup = BusinessDataServiceHelper.loadSingleFromCache(adminGroupId, "perm_admingroup", "id, parent, level");
        long currentGroupId = adminGroupId;
        long level = adminGroup.getLong("level");
        long parent = adminGroup.getLong("parent.id");
        while(level > 1L) {
        	//获取实体级别管理员有权限的实体标识
        	entityAdminGroupPermNum = countEntityAdminGroupPerm(currentGroupId);
        	if(entityAdminGroupPermNum !=0) {
        		break;
        	}
        	
        	adminGroup = BusinessDataServiceHelper.loadSingleFromCache(parent, "perm_admingroup", "id, parent, level");
        	currentGroupId = parent;
            level = adminGroup.getLong("level");
            parent = adminGroup.getLong("parent.id");
        }		
		
		// Count 0 means no group in the chain below level 1 had rows, so the scheme grants for the
		// admin type decide.
		if(entityAdminGroupPermNum !=0) {
			//校验实体级别管理员有无权限
			boolean entityAdminPerm = checkEntityAdminPerm(currentGroupId,appId,entityNum,permItemId);
			if(entityAdminPerm) {
				return entityAdminPerm;
			}
		}else {
			//获取虚拟管理员权限
			Set<String> permItemSet = StringUtils.isEmpty(permItemId) ? new HashSet<String>(1) : new HashSet<String>(Collections.singletonList(permItemId));
			return AdminSchemeHelper.checkVirtualAdminPerm(adminType, appId, entityNum, permItemSet);	
		}

        return false;
    }

    /**
     * 校验实体级别管理员的权限
     * @param adminGroupId
     * @param appId
     * @param entityNum
     * @param permItemId
     * @return
     */
    @Deprecated 
    private static boolean checkEntityAdminPerm(Long adminGroupId, String appId, String entityNum, String permItemId) {
        // Returns true when at least one row matches the group, app and entity and, unless
        // permItemId is empty (any item, as in the scheme check), the item; false when the count
        // is 0 or there is no row.
        String sql = " SELECT count(0) cnt FROM t_perm_admingroupfunperm WHERE fusergroupid = ? AND fappid = ? AND fentitynum = ? ";
        List<Object> params = new ArrayList<>(Arrays.asList(new SqlParameter(":fusergroupid", java.sql.Types.BIGINT, adminGroupId),new SqlParameter(":fappid", java.sql.Types.VARCHAR, appId),new SqlParameter(":fentitynum", java.sql.Types.VARCHAR, entityNum)));
        if(StringUtils.isNotEmpty(permItemId)) {
        	sql += " AND fpermitemid = ? ";
        	params.add(new SqlParameter(":fpermitemid", java.sql.Types.VARCHAR, permItemId));
        }
        return DB.query(DBRoute.permission, sql, params.toArray(), new ResultSetHandler<Boolean>() {
            @Override
            public Boolean handle(ResultSet rs) throws SQLException {
                if (rs.next()) {
                	int count = rs.getInt("cnt");
                    if(count>=1) {
                    	return Boolean.TRUE;
                    }
                }
                return Boolean.FALSE;
            }
        });
    }
    
    /**
     * 获取管理员是否有实体级权限
     * @param adminGroupId
     * @return int 0 表示虚拟管理员
     */
    public static int countEntityAdminGroupPerm(Long adminGroupId) {
        // 0 means the group has no own function-permission rows, which callers treat as "use the
        // scheme". The Long id is appended to the SQL as digits.
        String sql = " SELECT count(0) cnt FROM t_perm_admingroupfunperm WHERE fusergroupid = " + adminGroupId;
        return DB.query(DBRoute.permission, sql, new ResultSetHandler<Integer>() {
            @Override
            public Integer handle(ResultSet rs) throws SQLException {
            	int count = 0;
                if (rs.next()) {
                	count = rs.getInt("cnt");
                }
                return count;
            }
        });
    }

    /**
     * 校验虚拟管理员的权限
     * @param adminType
     * @param appId
     * @param entityNum
     * @return 是否有管理实体功能权限
     */
    @Deprecated
    public static boolean checkVirtualAdminPerm(AdminType adminType, String appId, String entityNum) {
        // Passes a null permission-item set, unlike the other callers, which pass a possibly empty
        // set.
        return AdminSchemeHelper.checkVirtualAdminPerm(adminType, appId, entityNum, null);
    }

    /**
     * 获取管理员额外授权用户列表
     * @param userId
     * @return 额外授权用户集合
     */
    public static List<Long> getAdminExtraUser(Long userId){
    	// Collects the extra users of every cached group of this user in one IN query. Users
    	// shared by several groups are kept once, and a user with no cache entry gets an empty
    	// list.
    	Set<Long> adminGroupExtraUsers = new HashSet<>(100);
    	
    	//为了给当前用户的所有管理员：获取额外授权用户
    	String adminInfoStr = CacheMrg.getCache(CacheMrg.getType4AdminGroupUser(),userId + "");
    	if (StringUtils.isNotEmpty(adminInfoStr) && !"{}".equals(adminInfoStr)) {
        	Map<String,String> adminInfo = (Map<String,String>)SerializationUtils.fromJsonString(adminInfoStr, Map.class);
        	Set<Long> adminGroupIds = (Set<Long>)SerializationUtils.fromJsonString(adminInfo.get("group"), Set.class);
        	StringBuilder sql = new StringBuilder().append(" SELECT fuserid FROM t_perm_admingroupadduser WHERE fusergroupid IN (");
        	for (Long adminGroupId : adminGroupIds) {
        		sql.append(adminGroupId).append(',');
        	}
        	// Drops the comma left after the last group id before the list is closed.
        	sql.deleteCharAt(sql.length() - 1);
        	sql.append(')');

        	Set<Long> adminGroupExtraUser = DB.query(DBRoute.permission, sql.toString(), new ResultSetHandler<Set<Long>>() {
        		@Override
        		public  Set<Long> handle(ResultSet rs) throws Exception {
        			Set<Long> userIds = new HashSet<>(100);
        			while (rs.next()) {
        				Long userId = rs.getLong("fuserid");
        				userIds.add(userId);
        			}
        			return userIds;
        		}
        	});
        	adminGroupExtraUsers.addAll(adminGroupExtraUser);
       }
    	return new ArrayList<>(adminGroupExtraUsers);
    }

    /**
     * 获取子管理员授权组织范围
     * @param userId
     * @param viewType
     * @return hasAllOrg是否有所有组织 ; list组织范围
     */
    public static HasPermOrgResult getAdminChargeOrgRange(Long userId , String viewType) {
		// Precomputes the old-admin switch into a fresh paraMap so the downstream admin check can
		// reuse it.
		Map<String, Object> paraMap = new HashMap<String, Object>(8);
		paraMap.put("enableOldAdmin", PermCommonUtil.hasEnableOldAdmin());
		return getAdminChargeOrgRangeWithParaMap(userId  , viewType , paraMap);
    }
    /**
     * 获取子管理员授权组织范围
     * @param userId
     * @param viewType
     * @param paraMap 备用上下文
     * @return hasAllOrg是否有所有组织 ; list组织范围
     */
    public static HasPermOrgResult getAdminChargeOrgRangeWithParaMap(Long userId , String viewType, Map<String, Object> paraMap) {
        // Super admins get hasAllOrg true with an empty list, so callers must read the flag, not
        // the list.
        if(AdminUserCache.isAdminUserWithParaMap(userId.toString(), AdminPermCache.ADMINTYPE_SUPERADMIN, paraMap))
        {
            return new HasPermOrgResultImpl(true, new ArrayList<>(1));
        }

        // Each missing piece (no cache, empty map, no "group", empty set) gives hasAllOrg false
        // with no orgs.
        String adminInfoStr = CacheMrg.getCache(CacheMrg.getType4AdminGroupUser(),userId + "");
        if (StringUtils.isEmpty(adminInfoStr) || "{}".equals(adminInfoStr)) {
            return new HasPermOrgResultImpl(false, new ArrayList<>(1));
        }
        Map<String,String> adminInfo = (Map<String,String>)SerializationUtils.fromJsonString(adminInfoStr, Map.class);
        if (null == adminInfo || adminInfo.isEmpty()) {
        	return new HasPermOrgResultImpl(false, new ArrayList<>(1));
        }
        String group = adminInfo.get("group");
        if(StringUtils.isEmpty(group)){
            return new HasPermOrgResultImpl(false, new ArrayList<>(1));
        }
        Set<Long> adminGroupIds = (Set<Long>)SerializationUtils.fromJsonString(group, Set.class);
        if(null == adminGroupIds || adminGroupIds.isEmpty()){
        	return new HasPermOrgResultImpl(false, new ArrayList<>(1));
        }
        Set<Long> finalOrgRangeSet = new HashSet<>(128);
        Map<Long, AdmGroup> dbAdmGroupMap = null;
		Map<Long, Set<Long>> bizunitOrOrgRangeMap = null;
        for (Long adminGroupId : adminGroupIds) {
        	Set<Long> adminOrgRange = new HashSet<>(100);
        	// Group info is fetched one group at a time. A missing group, or a missing parent
        	// during the walk, throws with the starting group id in the message.
        	dbAdmGroupMap = AdminGroupHelper.getAdmGroupInfoMap(ListUtil.newHashSet(adminGroupId));
        	AdmGroup adminGroup = dbAdmGroupMap.get(adminGroupId);
        	if (null == adminGroup){
				throw new KDBizException("admingroup："+"["+adminGroupId+"] not exists，please check data correctness。");
			}
        	long currentGroupId = adminGroupId;
            Integer level = adminGroup.getLevel();
            long parent = adminGroup.getParent();
            // Walks up by viewType until a group with an org range is found or level 1 is reached.
            while(level > 1 && CollectionUtils.isEmpty(adminOrgRange)){
                //获取管理组的组织范围
            	bizunitOrOrgRangeMap = AdminGroupHelper.getBizunitOrOrgRangeMap(viewType, ListUtil.newHashSet(currentGroupId));
                adminOrgRange = bizunitOrOrgRangeMap.get(currentGroupId);
                if(!CollectionUtils.isEmpty(adminOrgRange)) {
                	break;
                }
                dbAdmGroupMap = AdminGroupHelper.getAdmGroupInfoMap(ListUtil.newHashSet(parent));
                adminGroup = dbAdmGroupMap.get(parent);
            	if (null == adminGroup){
    				throw new KDBizException("admingroup："+"["+adminGroupId+"] not exists，please check data correctness。");
    			}
                currentGroupId = parent;
                level = adminGroup.getLevel();
                parent = adminGroup.getParent();
            }
          	//如果取到最顶级的管理员组仍然有无权限为空则表示为所有
            if(CollectionUtils.isEmpty(adminOrgRange)) {
            	return new HasPermOrgResultImpl(true, new ArrayList<>(1));
            }
            finalOrgRangeSet.addAll(adminOrgRange);
        }
        // Otherwise the result is the union of the first non-empty range found for each group.
        return new HasPermOrgResultImpl(false, new ArrayList<>(finalOrgRangeSet));
    }

    /**
     * 获取当前用户当前管理组上级管理组集合
     * @param admGroupSetOfUser 管理组集合
     * @param groupId 管理组Id
     * @param DBAdmGroupMap 批量查询管理组视图结构
     */
	private static void appendAdmGroupSetOfUser(Set<Long> admGroupSetOfUser, Long groupId, Map<Long, AdmGroup> DBAdmGroupMap) {

		// Adds every ancestor id of groupId to the set by recursing on parents until a parent id
		// of 0. It throws when a group is missing from the map or has no level, so the map must
		// already hold the whole chain.
		AdmGroup admGroup = DBAdmGroupMap.get(groupId);
		if(null == admGroup){
			throw new KDBizException("admingroup："+"["+groupId+"] not exists，please check data correctness。");
		}
		Integer level = admGroup.getLevel();
		if(null==level) {
			throw new KDBizException("admingroup："+"["+groupId+"] level is null，please check data correctness。");
		}

		Long parentId = admGroup.getParent();

		// 上级为0时停止递归
		if(Objects.equals(parentId, 0L)){
			return;
		}

		admGroupSetOfUser.add(parentId);
		appendAdmGroupSetOfUser(admGroupSetOfUser, parentId, DBAdmGroupMap);
	}



    /**
     * 获取管理员管理的应用范围
     * @param userId
     * @return
     */
    public static List<String> getAdminChargeAppRange(Long userId) {
    	// Delegates with a null paraMap.
    	return getAdminChargeAppRange(userId, null);
    }
    /**
     * 获取管理员管理的应用范围
     * @param userId
     * @param paraMap 备用上下文
     * @return
     */
    public static List<String> getAdminChargeAppRange(Long userId, Map<String, Object> paraMap)
    {
    	// Loads all admin groups once into a map keyed by primary key and walks each cached group
    	// up that map. The first group without an app range anywhere in its chain switches the
    	// result to all business apps, and HR apps are removed unless the user has an HR-domain
    	// group or a level-1 group.
    	Set<String> appRange = new HashSet<>(1000);
    	
    	//从adminGroupId取到顶层adminGroupId
    	String adminInfoStr = CacheMrg.getCache(CacheMrg.getType4AdminGroupUser(),userId + "");
    	if (StringUtils.isNotEmpty(adminInfoStr) && !"{}".equals(adminInfoStr)) {
        	Map<String,String> adminInfo = (Map<String,String>)SerializationUtils.fromJsonString(adminInfoStr, Map.class);
        	Set<Long> adminGroupIds = (Set<Long>)SerializationUtils.fromJsonString(adminInfo.get("group"), Set.class);
        	
        	Set<String> adminGroupAppRanges = new HashSet<>(100);
        	// A null filter loads every admin group, so the walk below needs no further queries.
        	Map<Object, DynamicObject> permAdminGroupDyns = BusinessDataServiceHelper.loadFromCache("perm_admingroup", "id, parent, level", null);

        	for (Long adminGroupId : adminGroupIds) {
				Set<String> adminGroupAppRange = new HashSet<>(100);
        		DynamicObject adminGroup = permAdminGroupDyns.get(adminGroupId);
            	long currentGroupId = adminGroupId;
                long level = adminGroup.getLong("level");
                long parent = adminGroup.getLong("parent.id");
                while(level > 1L && CollectionUtils.isEmpty(adminGroupAppRange)){
                    //获取管理组的应用范围
                	adminGroupAppRange = getEntityAdminGroupAppRange(currentGroupId);
                	if(!CollectionUtils.isEmpty(adminGroupAppRange)) {
                		break;
                	}
                	
                    adminGroup = permAdminGroupDyns.get(parent);
                    currentGroupId = parent;
                    level = adminGroup.getLong("level");
                    parent = adminGroup.getLong("parent.id");
                }
				if(!CollectionUtils.isEmpty(adminGroupAppRange)) {
                	adminGroupAppRanges.addAll(adminGroupAppRange);
                }else {
					// The list from getVirtualAdminGroupAppRange is a new ArrayList, so removeAll
					// does not affect other callers.
					List<String> appRangeList = getVirtualAdminGroupAppRange();
					boolean hasHRAdminGroup = hasHrDomainAdminGroup(adminGroupIds);
                    boolean hasTopLevelAdminGroup = hasTopLevelAdminGroup(adminGroupIds,permAdminGroupDyns);
                    if(!hasHRAdminGroup && !hasTopLevelAdminGroup) {
						//去除HR的应用
						Set<String> excludeHRAppIds = AppHelper.getExcludeHRAppIds();
						appRangeList.removeAll(excludeHRAppIds);
                    }

					appRange.addAll(appRangeList);
					// Clearing and breaking means ranges found for earlier groups are dropped, and
					// the result is exactly the full app list.
					adminGroupAppRanges.clear();
					//有一个虚拟管理员组及上级虚拟管理组的应用范围是所有应用就不在判断
					break;
                }
            }
        	// Adds the per-group ranges only when no group fell back, since the fallback cleared
        	// them.
        	appRange.addAll(adminGroupAppRanges);
        }
    	return new ArrayList<>(appRange);
    }
    
    /**
     * 获取虚拟管理员权限范围内的应用编码列表
     *
     *
     * @return  应用编码列表
     */
    private static List<String> getVirtualAdminGroupAppRange() {
        // Returns every business app id as a new mutable list, or an empty list when there are
        // none.
        List<String>appRange = new ArrayList<>(100);
        DynamicObjectCollection allBizApps = BizAppServiceHelp.getAllBizApps();
        if (allBizApps != null && !allBizApps.isEmpty()) {
            for (DynamicObject dynamicObject : allBizApps) {
                String appId = dynamicObject.getString("id");
                appRange.add(appId);
            }
        }
        return appRange;
    }

    /**
     * 获取实体管理员管理的应用范围
     * @param adminGroupId
     * @return
     */
    private static Set<String> getEntityAdminGroupAppRange(Long adminGroupId)
    {
        // Reads the group's app rows through the cache. The "app" field may come back as a
        // referenced object, whose key is used, or as a plain string, and rows with no app are
        // skipped.
        String entityName = "perm_admingroupapp";
        String selectProperties = "app";
        QFilter[] filters = new QFilter[]{new QFilter("usergroup.id", "=", adminGroupId)};
          
        Set<String> appRange = new HashSet<>(100);
        Map<Object, DynamicObject> adminGroupApps = BusinessDataServiceHelper.loadFromCache(entityName, 
        		selectProperties, filters);
        if (adminGroupApps == null || adminGroupApps.size() == 0){
        	return appRange;
		}
        for (DynamicObject adminGroupApp : adminGroupApps.values()){	
        	if (adminGroupApp != null && adminGroupApp.get("app") != null)
        	{
        		if(adminGroupApp.get("app") instanceof DynamicObject){
        		 	appRange.add((String)adminGroupApp.getDynamicObject("app").getPkValue());
        		}else if(adminGroupApp.get("app") instanceof String) {
        			 appRange.add(adminGroupApp.getString("app"));
        		}
        	}
        }
        return appRange;
    }
    
    /**
     * 获取实体级别管理员有权限的实体标识
     * @param adminGroupId 管理组id
     * @param appId  业务应用标识
     * @param entityNum 实体标识
     * @return
     */
    public static Set<String> getEntityAdminPerm(Long adminGroupId, String appId, String entityNum) {
        // Lists the item ids granted to one group for one app and entity, and gives an empty set
        // when there are no rows.
        String sql = " SELECT fpermitemid FROM t_perm_admingroupfunperm WHERE fusergroupid = ? AND fappid = ? AND fentitynum = ? ";
        return DB.query(DBRoute.permission, sql, new Object[]{new SqlParameter(":fusergroupid", java.sql.Types.BIGINT, adminGroupId),new SqlParameter(":fappid", java.sql.Types.VARCHAR, appId),new SqlParameter(":fentitynum", java.sql.Types.VARCHAR, entityNum)}, new ResultSetHandler<Set<String>>() {
            @Override
            public Set<String> handle(ResultSet rs) throws SQLException {
            	Set<String> set = new HashSet<>(8);
                while (rs.next()) {
                	set.add(rs.getString("fpermitemid"));
                }
                return set;
            }
        });
    }
    
    /**
	 * 获取管理员系统权限
	 * 
	 * @param userId
	 *            用户id
	 * @return Map<String,Map<String,List<String>>> <br>
	 *         Map<应用id,Map<实体标识,List<功能权限id>>> <br>
	 *         Map<String,Map<String,List<String>>> { <br>
	 *         "appId1":{"entNum1":["permId1","permId2"],"entNum2":["permId3","permId4"],...}, <br>
	 *         "appId2":{"entNum1":["permId2","permId5"],"entNum2":["permId1","permId6"],...}, <br>
	 *         ...<br>
	 *         }
	 */
	public static Map<String, Map<String, List<String>>> getAdminSysPerm(Long userId) {
		// Null means the user has no cached groups, and an empty map means some group resolved to
		// nothing. For example, "A|e1|p1" and "A|e1|p2" become {A:{e1:[p1,p2]}}.
		Set<String> adminSysPermSet = getAdminSysPermSet(userId);
		if (null == adminSysPermSet) {
			return null;
		}
		if (CollectionUtils.isEmpty(adminSysPermSet)) {
			return new HashMap<>(1);
		}
		
		Map<String, Map<String, List<String>>> result = new HashMap<>(adminSysPermSet.size());
		for (String perm : adminSysPermSet) {
			// The pipe is escaped because split takes a regular expression.
			String[] split = perm.split("\\|");
			String appId = split[0];
			String entityNum = split[1];
			String permItemId = split[2];
			result.computeIfAbsent(appId, k -> new HashMap<>(16))
					.computeIfAbsent(entityNum, k -> new ArrayList<>(10)).add(permItemId);
		}
		return result;
	}
	
	/**
     * 获取管理员系统两层权限结构
     *
     * @param userId
     * @return { <br>
     *          adminSysAppEntSetMap:{"appId1":Set[entNum1,entNum2],app2:Set[entNum1,entNum2]}<br>  
     *          adminSysEntPermItemSetMap:{"entNum1":{"permId1","permId2"},"entNum2":{"permId3","permId4"},...} <br>
     *          } 
    */
    public static Map<String,Object> getAdminSysPermTwoMap(Long userId){
        // Both inner maps are created up front, so the empty case returns two empty maps while
        // null is passed through. Only system-cloud apps are kept, and the entity map merges items
        // from every app that shares an entity number.
        Map<String,Object> resultMap = new HashMap<>(2);
        resultMap.put("adminSysAppEntSetMap", new HashMap<String,Set<String>>(8));
        resultMap.put("adminSysEntPermItemSetMap", new HashMap<String,Set<String>>(8));
        //1.获取管理员系统权限三层结构    //{"appId1":{"entNum1":["permId1","permId2"],"entNum2":["permId3","permId4"],...}, "appId2":...}
        Map<String, Map<String, List<String>>> adminSysPerm = getAdminSysPerm(userId);
        if (null == adminSysPerm) {
            return null;
        } else if (adminSysPerm.isEmpty()) {
            return resultMap;
        }

        Map<String,Set<String>> adminSysAppEntSetMap = (Map<String,Set<String>>)resultMap.get("adminSysAppEntSetMap");
        Map<String,Set<String>> adminSysEntPermItemSetMap = (Map<String,Set<String>>)resultMap.get("adminSysEntPermItemSetMap");
        List<String> sysCloudApp = AdminSchemeHelper.queryAllSysApp(false, true);
        // 遍历应用 -> 实体 -> 功能权限id，组装两个map
        for (Map.Entry<String, Map<String, List<String>>> appEntMap : adminSysPerm.entrySet()) {
            String appId = appEntMap.getKey();
            if (StringUtils.isEmpty(appId) || !sysCloudApp.contains(appId))
                continue;

            Map<String, List<String>> entPermItemMap = appEntMap.getValue();
            for (Map.Entry<String, List<String>> entPermItem : entPermItemMap.entrySet()) {
                String entNum = entPermItem.getKey();
                if(StringUtils.isEmpty(entNum)) continue;

                //组装adminSysAppEntSetMap
                adminSysAppEntSetMap.computeIfAbsent(appId, k->new HashSet<>(16)).add(entNum);

                List<String> permItemIdList = entPermItem.getValue();
                adminSysEntPermItemSetMap.computeIfAbsent(entNum, k->new HashSet<>(16)).addAll(permItemIdList);
            }
        }

        return resultMap;
    }

	/**
	 * Walks each group up to its first group with rows. If any group has none up to the top, an
	 * empty set is returned at once and the other groups are ignored. No cache entry gives null.
	 */
	private static Set<String> getAdminSysPermSet(Long userId) {
		Set<String> adminSysPermSet = new HashSet<>(16);
    	String adminInfoStr = CacheMrg.getCache(CacheMrg.getType4AdminGroupUser(),userId + "");
    	if (StringUtils.isNotEmpty(adminInfoStr) && !"{}".equals(adminInfoStr)) {
        	Map<String,String> adminInfo = (Map<String,String>)SerializationUtils.fromJsonString(adminInfoStr, Map.class);
        	Set<Long> adminGroupIds = (Set<Long>)SerializationUtils.fromJsonString(adminInfo.get("group"), Set.class);
        	for (Long adminGroupId : adminGroupIds) {
        		Set<String> adminGroupSysPerm = new HashSet<>(100);
        		DynamicObject adminGroup = BusinessDataServiceHelper.loadSingleFromCache(adminGroupId, "perm_admingroup", "id, parent, level");
        		long currentGroupId = adminGroupId;
        		long level = adminGroup.getLong("level");
        		long parent = adminGroup.getLong("parent.id");
        		while(level > 1L && CollectionUtils.isEmpty(adminGroupSysPerm)){
        			//获取实体级别管理员有权限的实体标识
        			adminGroupSysPerm = getEntityAdminGroupSysPerm(currentGroupId);
        			if(!CollectionUtils.isEmpty(adminGroupSysPerm)) {
        				break;
        			}

        			adminGroup = BusinessDataServiceHelper.loadSingleFromCache(parent, "perm_admingroup", "id, parent, level");
        			currentGroupId = parent;
        			level = adminGroup.getLong("level");
        			parent = adminGroup.getLong("parent.id");
        		}
        		if(CollectionUtils.isEmpty(adminGroupSysPerm)) {
                    return new HashSet<>(1);
        		}
        		adminSysPermSet.addAll(adminGroupSysPerm);
        	}
        	return adminSysPermSet;
        }
    	return null;
	}
	
	/**
     * 获取实体管理员系统权限
     *
     * @param adminGroupId
     * @return Set集合 ：fappId + "|" + fentityNum + "|" + fpermItemId
    */
    private static Set<String> getEntityAdminGroupSysPerm(long adminGroupId){
        // Reads the three columns by position and joins them with '|', the separator
        // getAdminSysPerm splits on.
        String sql = " SELECT fappid,fentitynum,fpermitemid FROM t_perm_admingroupfunperm WHERE fusergroupid = " + adminGroupId;
        return  DB.query(DBRoute.permission, sql, new ResultSetHandler<Set<String>>() {
            @Override
            public Set<String> handle(ResultSet rs) throws Exception {
            	Set<String> perms = new HashSet<>(100);
                while (rs.next()) {
                    String appId = rs.getString(1);
                    String entityNum = rs.getString(2);
                    String permItemId = rs.getString(3);
                    perms.add(appId+'|'+entityNum+'|'+permItemId);
                }
                return perms;
            }
        });
    }

	/**
	 * 获取管理员管理组权限信息(忽略维度)平台内部调用
	 * 
	 * @param adminUserId
	 *            管理组用户id
	 * @param paramMap
	 *            缓存数据，不需要可以传 null
	 *            adminType : 需要用户管理员类型
	 * @return 忽略维度管理组权限信息:fappId + fentityNum + fpermitemId
	 */
	public static Set<String> getAdminFunPermInfoWithoutDim(Long adminUserId, Map<String, Object> paramMap) {

		// The admin type comes from paramMap when present, otherwise from the service.
		Set<String> hasPermFunPermStrs = new HashSet<>(8);
		AdminType adminType = null;
		if (null != paramMap && null != paramMap.get("adminType")) {
			adminType = (AdminType) paramMap.get("adminType");
		} else {
			adminType = PermissionServiceHelper.getAdminType(adminUserId);
		}

		String adminInfoStr = CacheMrg.getCache(CacheMrg.getType4AdminGroupUser(), adminUserId + "");
		if (StringUtils.isNotEmpty(adminInfoStr) && !"{}".equals(adminInfoStr)) {
			Map<String, String> adminInfo = (Map<String, String>) SerializationUtils.fromJsonString(adminInfoStr,
					Map.class);
			Set<Long> adminGroupIds = (Set<Long>) SerializationUtils.fromJsonString(adminInfo.get("group"), Set.class);
			// Each group is walked up to its first group with rows. A group with none replaces the
			// whole result with the scheme keys for the type and returns at once, dropping keys
			// gathered from earlier groups. Keys use the appId+entityNum+permItemId form with no
			// separator.
			for (Long adminGroupId : adminGroupIds) {
				Set<String> adminGroupHasPermEntity = new HashSet<>(100);
				DynamicObject adminGroup = BusinessDataServiceHelper.loadSingleFromCache(adminGroupId, "perm_admingroup",
						"id, parent, level");
				long currentGroupId = adminGroupId;
				long level = adminGroup.getLong("level");
				long parent = adminGroup.getLong("parent.id");
				while (level > 1L && CollectionUtils.isEmpty(adminGroupHasPermEntity)) {
					// 获取实体级别管理员有权限的实体标识
					adminGroupHasPermEntity = getEntityAdminHasPermEntity(currentGroupId);
					if (!CollectionUtils.isEmpty(adminGroupHasPermEntity)) {
						break;
					}
					adminGroup = BusinessDataServiceHelper.loadSingleFromCache(parent, "perm_admingroup",
							"id, parent, level");
					currentGroupId = parent;
					level = adminGroup.getLong("level");
					parent = adminGroup.getLong("parent.id");
				}
				if (CollectionUtils.isEmpty(adminGroupHasPermEntity)) {
					hasPermFunPermStrs = getVirtualAdminHasPermEntity(adminType.toString());
					return hasPermFunPermStrs;
				} else {
					hasPermFunPermStrs.addAll(adminGroupHasPermEntity);
				}
			}
		}
		return hasPermFunPermStrs;
	}

	/**
	 * 获取系统管理员管理的应用范围,获取的是应用的ID
	 * @param userID
	 * @param paraMap 备用上下文
	 * @return
	 */
	public static List<String> getAdminChargeApps(Long userID, Map<String, Object> paraMap) {
		// The old-admin switch is always read globally here, and paraMap is only passed on to
		// getAdminChargeAppRange.
		boolean enableOldAdmin = PermCommonUtil.hasEnableOldAdmin();
		List<String> appIDs = new ArrayList<String>();
		DynamicObject admin = null;
		if (!PermissionServiceHelper.isAdminUser(userID.longValue())) {
			return appIDs;
		}
		if(!enableOldAdmin) {
			// Group mode delegates fully to the group and scheme app-range walk.
			appIDs = getAdminChargeAppRange(userID, paraMap);
		}else {
			// In old-admin mode super admins get every business app id.
			if (PermissionServiceHelper.isAdminUser(userID.longValue(), ADMINTYPE_SUPERADMIN)) {
				DynamicObjectCollection allBizApps = BizAppServiceHelp.getAllBizApps();
				if (allBizApps == null || allBizApps.isEmpty()) {
					return appIDs;
				}
				for(Iterator<DynamicObject> iterator = allBizApps.iterator(); iterator.hasNext();) {
					DynamicObject dynamicObject = iterator.next();
					String appID = dynamicObject.getString("id");
					appIDs.add(appID);
				}
	            return appIDs;

			}
			// A failed or empty admin lookup is logged or ends in an empty list rather than
			// throwing.
			try {
				admin = BusinessDataServiceHelper.loadSingleFromCache("perm_admin",
						new QFilter[] {new QFilter("user", "=", userID)});
				if (admin == null) {
					return appIDs;
				}
			} catch (Exception e) {
				logger.warn("查询用户ID为" + userID + "的管理员失败", e);
				return appIDs;
			}
			DynamicObjectCollection appCollection = admin.getDynamicObjectCollection("entry_app");
			if (appCollection == null || appCollection.isEmpty()) {
				String parentID = admin.getString("parent_id");
				// Admins without their own app rows inherit from their parent admin through the
				// id-based overload.
				return getAdminChargeApps(parentID);
			} else {
				for (Iterator<DynamicObject> iterator = appCollection.iterator(); iterator.hasNext();) {
					DynamicObject appRow = iterator.next();
					String appID = appRow.getString("app_id");
					appIDs.add(appID);
				}
			}
		}
		return appIDs;
	}

	/**
	 * Resolves apps for an admin record by id. The walk up the parent chain stops at a missing
	 * record, at a super-admin user, or at the first admin with its own app rows.
	 */
	private static List<String> getAdminChargeApps(String adminID) {
		List<String> appIDs = new ArrayList<String>();
		DynamicObject admin = null;
		try {
			admin = BusinessDataServiceHelper.loadSingleFromCache("perm_admin",
					new QFilter[] {new QFilter("id", "=", adminID)});
			if (admin == null) {
				return appIDs;
			}
		} catch (Exception e) {
			logger.warn("查询ID为" + adminID + "的管理员失败", e);
			return appIDs;
		}
		Long adminUserId = admin.getLong("user_id");
        // The super-admin check uses the record's user, so an ancestor whose user is a super admin
        // grants every business app.
        if (PermissionServiceHelper.isAdminUser(adminUserId.longValue(), AdminPermCache.ADMINTYPE_SUPERADMIN)) {
        	DynamicObjectCollection allBizApps = BizAppServiceHelp.getAllBizApps();
			if (allBizApps == null || allBizApps.isEmpty()) {
				return appIDs;
			}
			for(Iterator<DynamicObject> iterator = allBizApps.iterator(); iterator.hasNext();) {
				DynamicObject dynamicObject = iterator.next();
				String appID = dynamicObject.getString("id");
				appIDs.add(appID);
		  }
          return appIDs;
        }
		DynamicObjectCollection appCollection = admin.getDynamicObjectCollection("entry_app");
		if (appCollection == null || appCollection.isEmpty()) {
			String parentID = admin.getString("parent_id");
			return getAdminChargeApps(parentID);
		} else {
			for (Iterator<DynamicObject> iterator = appCollection.iterator(); iterator.hasNext();) {
				DynamicObject appRow = iterator.next();
				String appID = appRow.getString("app_id");
				appIDs.add(appID);
			}
		}
		return appIDs;
	}
	
    public static AdminAppResult getAdminApps(Long userId){
        // Uses the two-argument form with no paraMap, so the switch and mode are resolved
        // globally.
        List<String> appIds = getAdminChargeApps(userId, null);
        // The flag is false only when no apps were resolved at all.
        if (appIds == null || appIds.isEmpty()) {
            return new AdminAppResult(false, appIds);
        }
        Set<String> disabledAppIds = ManageServiceHelper.getDisabledAppIds();
        if (null != disabledAppIds && !disabledAppIds.isEmpty())
        {
            // Disabled apps and empty ids are then removed, and the flag stays true even if the
            // list ends up empty.
            appIds.removeAll(disabledAppIds);
        }
        appIds.removeIf(k -> StringUtils.isEmpty(k));
        return new AdminAppResult(true, appIds);
    }

    /**
     * 判断用户是否是人力域管理员
     * @param userId
     * @return
     */
    @SdkInternal
    public static boolean isHrAdmin(Long userId){
        // Uses two queries: the user's admin groups, then whether any of them is a domain group of
        // the HR domain. A null or 0 group id is skipped.
        if(userId == null){
            return false;
        }
        // 用户的管理组
        DynamicObjectCollection userAdminGroups = QueryServiceHelper.query("perm_useradmingroup", "usergroup",new QFilter[]{new QFilter("user","=",userId)});
        if(userAdminGroups == null || userAdminGroups.isEmpty()){
            return false;
        }

        Set<Long> adminGroupIds = new HashSet<>(userAdminGroups.size());
        for(DynamicObject temp :userAdminGroups){
            Long adminGroupId = temp.getLong("usergroup");
            if(adminGroupId == null || adminGroupId == 0L){
                continue;
            }
            adminGroupIds.add(adminGroupId);
        }

        if(adminGroupIds.isEmpty()){
            return false;
        }
        // 人力域的管理员组
        QFilter idFilter = new QFilter("id","in",adminGroupIds);
        QFilter isDomainFilter = new QFilter("isdomain","=",true);
        QFilter domainFilter = new QFilter("domain","=", PermHelperConst.HRADMIN_DOMAINID);
        DynamicObjectCollection hrAdminGroups = QueryServiceHelper.query("perm_admingroup", "id", new QFilter[]{idFilter, isDomainFilter, domainFilter});
        if(hrAdminGroups != null && !hrAdminGroups.isEmpty()){
            return true;
        }
        return false;
    }

    /**
     * 判断用户是否是顶层管理组的人员
     * @param userId
     * @return
     */
    public static boolean isTopLevelAdmin(Long userId){
        if(userId == null){
            return false;
        }
        // Any row means the user belongs to a level-1 group. Unlike the cache fill, this query
        // does not check whether the group's scheme is enabled.
        String sql = "SELECT 1 FROM t_perm_useradmingroup uag INNER JOIN t_perm_admingroup ag ON ag.fid = uag.fadmingroupid WHERE uag.fuserid = ? AND ag.flevel = 1 ";
        return DB.query(DBRoute.permission,sql,new Object[]{userId},new ResultSetHandler<Boolean>() {
            @Override
            public Boolean handle(ResultSet rs) throws Exception {
                // 用户属于最顶级管理组
                return rs.next();
            }
        });
    }

    /**
     * 是否有人力域管理组
     * @param adminGroupIds
     * @return
     */
    @SdkInternal
    public static boolean hasHrDomainAdminGroup(Set<Long> adminGroupIds){
        // The same HR-domain test as the second half of isHrAdmin, for an id set the caller
        // already has.
        if(adminGroupIds == null || adminGroupIds.isEmpty()){
            return false;
        }
        QFilter idFilter = new QFilter("id","in",adminGroupIds);
        QFilter isDomainFilter = new QFilter("isdomain","=",true);
        QFilter domainFilter = new QFilter("domain","=", PermHelperConst.HRADMIN_DOMAINID);
        QFilter[] filters = new QFilter[]{idFilter, isDomainFilter, domainFilter};
        DynamicObjectCollection result = QueryServiceHelper.query("perm_admingroup", "id", filters);
        if(result != null && !result.isEmpty()){
            return true;
        }
        return false;
    }

	/**
	 * 是否有顶级管理员
	 * @param adminGroupIds
	 * @param permAdminGroupDyns
	 * @return
	 */
	private static boolean hasTopLevelAdminGroup(Set<Long> adminGroupIds,Map<Object, DynamicObject> permAdminGroupDyns) {
		// Uses the preloaded group map, so no query is made, and ids missing from the map are
		// skipped.
		if(adminGroupIds == null || adminGroupIds.isEmpty() || permAdminGroupDyns == null) {
			return false;
		}

		DynamicObject group;
		// 是否存顶级管理组 一级
		for (Long groupId : adminGroupIds) {
			group = permAdminGroupDyns.get(groupId);
			if (group != null && group.getLong("level") == 1L) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 管理组是否是顶级管理员
	 * @param adminGroupId
	 * @return
	 */
	public static boolean isTopLevelAdminGroup(Long adminGroupId){
		// A null or 0 id is false without a query, and otherwise any row with level 1 means true.
		if(adminGroupId == null || adminGroupId == 0L){
			return false;
		}
		String sql = "SELECT 1 FROM t_perm_admingroup WHERE fid = ? AND flevel = 1 ";
		return DB.query(DBRoute.permission,sql,new Object[]{adminGroupId},new ResultSetHandler<Boolean>() {
			@Override
			public Boolean handle(ResultSet rs) throws Exception {
				// 管理组存在最顶级 管理组
				return rs.next();
			}
		});
	}
}
