INSERT INTO t_meta_bizapp VALUES ('SA1','sys_a','83bfebc800000bac','1'),('SA2','sys_b','83bfebc800000bac','1'),('SA3','sys_c','83bfebc800000bac','1'),
 ('HA1','hr_a','0PEIU203SX4Y','1'),('BA1','biz_a','OTHER','1'),('DA1','dis_a','OTHER','0');
INSERT INTO t_meta_form VALUES ('form_a','ent_a','SA1'),('form_b','ent_b','SA2'),('form_n','ent_n','SA1'),('form_c','ent_c','BA1'),('form_h','ent_h','HA1');
INSERT INTO t_meta_appmenu VALUES ('M1','SA1','form_a',NULL,'P1','ListShowParameter'),('M2','SA1','form_a',NULL,NULL,'ListShowParameter'),
 ('M3','SA1','form_b',NULL,NULL,'BillShowParameter'),('M4','SA1','form_n','{"superAdminOnlyUse":"true"}',NULL,'FormShowParameter'),
 ('M5','SA1','form_x',NULL,NULL,NULL),('M7','HA1','form_h',NULL,'P1','ListShowParameter');
INSERT INTO t_perm_entitypermitem VALUES ('ent_a','P1'),('ent_a','P3'),('ent_a','47150e89000000ac'),('ent_b','47156aff000000ac'),('ent_b','P2'),
 ('ent_c','P1'),('ent_h','P1'),('ent_q','P1');
INSERT INTO t_perm_adminscheme VALUES (1,'1'),(2,'0');
INSERT INTO t_perm_adminschemeentry VALUES (1,11,1),(2,21,1);
INSERT INTO t_perm_adminschemedetail VALUES (11,'SA2','ent_b','P2'),(11,'SA1','ent_a','47150e89000000ac'),(21,'BA1','ent_c','P1');
INSERT INTO t_perm_admingroup VALUES (100,0,1,1,1,FALSE,0),(200,100,2,1,1,FALSE,0),(300,200,3,1,1,FALSE,0),(220,100,2,1,1,FALSE,0),
 (400,100,2,1,1,TRUE,1),(500,100,2,1,2,FALSE,0),(700,999,2,1,1,FALSE,0);
INSERT INTO t_perm_useradmingroup VALUES (1,100),(2,300),(3,220),(4,400),(5,200),(5,220),(6,500),(8,200),(11,700);
INSERT INTO t_perm_admingroupfunperm VALUES (200,'SA1','ent_a','P1'),(200,'SA1','ent_a','P3'),(200,'BA1','ent_c','P1'),(100,'HA1','ent_h','P1'),
 (700,'SA1','ent_a','P1');
INSERT INTO t_perm_admingroupadduser VALUES (300,70),(220,71),(200,70);
INSERT INTO t_perm_admingroupapp VALUES (1,200,'SA1'),(2,200,'BA1'),(3,200,'HA1');
INSERT INTO t_perm_admingrouporg VALUES (200,'01',1001),(200,'01',1002),(220,'02',1003);
INSERT INTO t_perm_admindomainapp VALUES (1,'HA1');
INSERT INTO t_perm_admin VALUES (1,1,0,1),(2,2,1,1),(3,3,2,1),(4,8,0,1);
INSERT INTO t_perm_adminapp VALUES (1,2,'SA1'),(2,2,'DA1');
