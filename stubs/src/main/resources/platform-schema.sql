-- Stand-in for the host platform: its app, menu and published-form metadata.
CREATE TABLE IF NOT EXISTS t_meta_bizapp (fid VARCHAR(36) PRIMARY KEY, fnumber VARCHAR(80), fbizcloudid VARCHAR(36), fenable CHAR(1) DEFAULT '1');
CREATE TABLE IF NOT EXISTS t_meta_appmenu (fid VARCHAR(36) PRIMARY KEY, fappid VARCHAR(36), fformid VARCHAR(80), fparams VARCHAR(2000), fpermission VARCHAR(36), fparamtype VARCHAR(80));
CREATE TABLE IF NOT EXISTS t_meta_form (fnumber VARCHAR(80) PRIMARY KEY, fentitynum VARCHAR(80), fbizappid VARCHAR(36));
