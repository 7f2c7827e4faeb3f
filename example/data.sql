-- Apps: two in the system cloud, one in the HR cloud; menus and published forms of the first.
INSERT INTO t_meta_bizapp VALUES ('SYSAPP1', 'sys_setting', '83bfebc800000bac', '1'), ('SYSAPP2', 'sys_log', '83bfebc800000bac', '1'),
    ('HRAPP1', 'hr_staff', '0PEIU203SX4Y', '1');
INSERT INTO t_meta_form VALUES ('user_list', 'bos_user', 'SYSAPP1'), ('org_list', 'bos_org', 'SYSAPP1'), ('log_list', 'bos_log', 'SYSAPP2');
INSERT INTO t_meta_appmenu VALUES ('MENU1', 'SYSAPP1', 'user_list', NULL, NULL, 'ListShowParameter'),
    ('MENU2', 'SYSAPP1', 'org_list', NULL, NULL, 'ListShowParameter'),
    ('MENU3', 'SYSAPP1', 'org_list', '{"superAdminOnlyUse":"true"}', 'ITEM_EDIT', 'BillShowParameter'),
    ('MENU4', 'SYSAPP1', 'draft_form', NULL, NULL, 'FormShowParameter');
-- Permission items bound to entities (47150e89000000ac is the default item of list menus).
INSERT INTO t_perm_entitypermitem VALUES ('bos_user', '47150e89000000ac'), ('bos_org', '47150e89000000ac'), ('bos_org', 'ITEM_EDIT'),
    ('bos_log', '47150e89000000ac');
-- One enabled scheme: Administrator-type admins (code 1) get the org and log lists.
INSERT INTO t_perm_adminscheme VALUES (1, '1');
INSERT INTO t_perm_adminschemeentry VALUES (1, 11, 1);
INSERT INTO t_perm_adminschemedetail VALUES (11, 'SYSAPP1', 'bos_org', '47150e89000000ac'), (11, 'SYSAPP2', 'bos_log', '47150e89000000ac');
-- Groups: 10 at the top, 20 below it, 30 below 20, and 40, an HR domain group below 10.
INSERT INTO t_perm_admingroup VALUES (10, 0, 1, 1, 1, FALSE, 0), (20, 10, 2, 1, 1, FALSE, 0), (30, 20, 3, 1, 1, FALSE, 0),
    (40, 10, 2, 1, 1, TRUE, 1);
INSERT INTO t_perm_admindomainapp VALUES (1, 'HRAPP1');
-- Users: 1 in the top group, 2 in group 30 (which inherits group 20's grants), 3 in the HR group.
INSERT INTO t_perm_useradmingroup VALUES (1, 10), (2, 30), (3, 40);
INSERT INTO t_perm_admingroupfunperm VALUES (20, 'SYSAPP1', 'bos_user', '47150e89000000ac');
