-- Stand-in for the host platform's tables and the outside apps' (attendance, tax) own tables: only what the jobs touch.
-- J14-J16 validators
CREATE TABLE t_hrpi_person (fid BIGINT PRIMARY KEY, fnumber VARCHAR(50), fname VARCHAR(100));
CREATE TABLE t_bd_currency (fid BIGINT PRIMARY KEY, fnumber VARCHAR(20), fname VARCHAR(50), famtprecision INT);
CREATE TABLE t_hsbs_bizitem (fid BIGINT PRIMARY KEY, fnumber VARCHAR(50), fname VARCHAR(100), fdatatype BIGINT COMMENT 'hsbs_datatype', fcycle VARCHAR(10), fdatalength INT, fminvalue DECIMAL(23,10), fmaxvalue DECIMAL(23,10), fisminvalnull BOOLEAN, fismaxvalnull BOOLEAN, fscalelimit INT, fearliestdate DATE, flastdate DATE);
CREATE TABLE t_hsbs_bizitem_currency (fentryid BIGINT PRIMARY KEY, fid BIGINT, fseq INT, fbasedataid BIGINT COMMENT 'bd_currency');
CREATE TABLE t_hsbs_calperiodtype (fid BIGINT PRIMARY KEY, fname VARCHAR(100), fenable VARCHAR(10));
CREATE TABLE t_hsbs_calperiod (fid BIGINT PRIMARY KEY, fnumber VARCHAR(50), fperiodtype BIGINT COMMENT 'hsbs_calperiodtype', fstartdate DATE, fenddate DATE);
-- permitted orgs of a user (none = all orgs)
CREATE TABLE t_perm_userorg (fid BIGINT PRIMARY KEY, fuser BIGINT, forg BIGINT);
-- J1 attendance integration: parameters, mapping scheme, periods, persons; attendance side (t_wtis_*: the attendance app's own tables)
CREATE TABLE t_hsbp_salaryparam (fid BIGINT PRIMARY KEY, fparamgroup VARCHAR(50), fparamkey VARCHAR(50), fparamvalue VARCHAR(4000));
CREATE TABLE t_hsbs_attintegmapscm (fid BIGINT PRIMARY KEY, fname VARCHAR(100), forg BIGINT COMMENT 'bos_org', fcountry BIGINT COMMENT 'bd_country', fattperiod BIGINT COMMENT 'wtp_attperiod', fcalperiodtype BIGINT COMMENT 'hsbs_calperiodtype', fmatchtype VARCHAR(10), fenable VARCHAR(10));
CREATE TABLE t_hsbs_attintegmapscm_entryentity (fentryid BIGINT PRIMARY KEY, fid BIGINT, fseq INT, fattitem BIGINT COMMENT 'wtbd_attitem', fbizitem BIGINT COMMENT 'hsbs_bizitem');
CREATE TABLE t_hsbs_calperiodtype_entryentity (fentryid BIGINT PRIMARY KEY, fid BIGINT, fseq INT, fnumber VARCHAR(50), fstartdate DATE, fenddate DATE);
CREATE TABLE t_hrpi_depemp (fid BIGINT PRIMARY KEY, fnumber VARCHAR(50), fperson BIGINT COMMENT 'hrpi_person');
CREATE TABLE t_wtis_batchfile (fid BIGINT PRIMARY KEY, fversion VARCHAR(100), fseq INT, fattfileid BIGINT);
CREATE TABLE t_wtis_attrecord (fid BIGINT PRIMARY KEY, fattfileid BIGINT, fdepempid BIGINT, fattitemid BIGINT, fattperiodid BIGINT, femployeeid BIGINT, fstartdate DATE, fenddate DATE, fvalue DECIMAL(23,10), ftagnumber VARCHAR(100), fdatastartdate DATE, fdataenddate DATE);
CREATE TABLE t_wtis_receivelog (fid BIGINT AUTO_INCREMENT PRIMARY KEY, fmethod VARCHAR(50), fversion VARCHAR(100), fcontent VARCHAR(20000));
-- J7/J8 data types (number = value type code) and salary items
CREATE TABLE t_hsbs_datatype (fid BIGINT PRIMARY KEY, fnumber VARCHAR(20), fname VARCHAR(50));
CREATE TABLE t_hsbs_salaryitem (fid BIGINT PRIMARY KEY, fnumber VARCHAR(50), fname VARCHAR(100));
-- J12 tax side (t_itc_*: the tax app's own tables): tax files, and the tax cloud calculation setting per country
CREATE TABLE t_itc_taxfile (fid BIGINT PRIMARY KEY, fnumber VARCHAR(50), fname VARCHAR(100), fperson BIGINT COMMENT 'hrpi_person');
CREATE TABLE t_itc_taxcalsetting (fid BIGINT PRIMARY KEY, fcountry BIGINT COMMENT 'bd_country', fenable BOOLEAN);
