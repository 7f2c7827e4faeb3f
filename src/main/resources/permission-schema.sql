-- The permission tables that the admin-permission calls read.
CREATE TABLE IF NOT EXISTS t_perm_admingroup (fid BIGINT PRIMARY KEY, fparentid BIGINT DEFAULT 0, flevel INT, fadmintype BIGINT,
    fadminscheme BIGINT, fisdomain BOOLEAN DEFAULT FALSE, fdomainid BIGINT DEFAULT 0);
CREATE TABLE IF NOT EXISTS t_perm_useradmingroup (fuserid BIGINT, fadmingroupid BIGINT);
CREATE TABLE IF NOT EXISTS t_perm_adminscheme (fid BIGINT PRIMARY KEY, fenable CHAR(1) DEFAULT '1');
CREATE TABLE IF NOT EXISTS t_perm_adminschemeentry (fid BIGINT, fentryid BIGINT PRIMARY KEY, fadmintype BIGINT);
CREATE TABLE IF NOT EXISTS t_perm_adminschemedetail (fentryid BIGINT, fbizappid VARCHAR(36), fentitynum VARCHAR(80), fpermitemid VARCHAR(36));
CREATE TABLE IF NOT EXISTS t_perm_admingroupfunperm (fusergroupid BIGINT, fappid VARCHAR(36), fentitynum VARCHAR(80), fpermitemid VARCHAR(36));
CREATE TABLE IF NOT EXISTS t_perm_admingroupadduser (fusergroupid BIGINT, fuserid BIGINT);
CREATE TABLE IF NOT EXISTS t_perm_admingroupapp (fid BIGINT PRIMARY KEY, fusergroupid BIGINT, fappid VARCHAR(36));
CREATE TABLE IF NOT EXISTS t_perm_admingrouporg (fusergroupid BIGINT, fviewtype VARCHAR(36), forgid BIGINT);
CREATE TABLE IF NOT EXISTS t_perm_admindomainapp (fdomainid BIGINT, fappid VARCHAR(36));
CREATE TABLE IF NOT EXISTS t_perm_entitypermitem (fentitynum VARCHAR(80), fpermitemid VARCHAR(36));
-- Old-admin mode: the admins, each under its parent admin (0 at the top), and the apps of each.
CREATE TABLE IF NOT EXISTS t_perm_admin (fid BIGINT PRIMARY KEY, fuserid BIGINT, fparentid BIGINT DEFAULT 0, fadmintype BIGINT);
CREATE TABLE IF NOT EXISTS t_perm_adminapp (fentryid BIGINT PRIMARY KEY, fid BIGINT, fappid VARCHAR(36));
