-- Sample seed for the example's commands (README). One section per job; ids of each section stay in its range.
-- == J3 delete/exist attendance business data (ids 3000-3999) ==
-- file G1: 3001 free, 3002 used (6013), 3003 after it (3060 with relate); G2: 3004 shares record 3103 with 3005 (kept);
-- G3: 3006 alone on record 3104 (orphan, deleted); 3007 refused (auditstatus F), 3008 other month (record 3105).
INSERT INTO t_hsas_attbizdatarecord (fid, fattstartdate, fattenddate) VALUES (3101, '2024-01-01', '2024-01-31'), (3102, '2024-01-01', '2024-01-31'), (3103, '2024-01-01', '2024-01-31'), (3104, '2024-01-01', '2024-01-31'), (3105, '2024-01-01', '2024-01-31');
INSERT INTO t_hsas_attbizdata (fid, fidentifynumber, fgroupid, fattbizdatarecordid, fdepemp, fattbizitem, fattstartdate, fattenddate, fusagecount, fauditstatus) VALUES
 (3001, 'BD-3001', 'G1', 3101, 3201, 3301, '2024-01-01', '2024-01-31', 0, 'C'),
 (3002, 'BD-3002', 'G1', 3101, 3201, 3302, '2024-01-01', '2024-01-31', 1, 'C'),
 (3003, 'BD-3003', 'G1', 3102, 3201, 3303, '2024-01-01', '2024-01-31', 0, 'C'),
 (3004, 'BD-3004', 'G2', 3103, 3202, 3301, '2024-01-01', '2024-01-31', 0, 'C'),
 (3005, 'BD-3005', 'G2', 3103, 3202, 3302, '2024-01-01', '2024-01-31', 0, 'C'),
 (3006, 'BD-3006', 'G3', 3104, 3203, 3301, '2024-01-01', '2024-01-31', 0, 'C'),
 (3007, 'BD-3007', 'G3', 3105, 3203, 3302, '2024-01-01', '2024-01-31', 0, 'F'),
 (3008, 'BD-3008', 'G3', 3105, 3203, 3301, '2024-02-01', '2024-02-29', 0, 'C');
-- == J13 calculation list view upgrade (ids 10000-10999) ==
-- view 10001 (base) and its version 10002 need the upgrade; base view 10003 already has an hsas_calperson column.
INSERT INTO t_hsas_callistview (fid, fnumber, fboid) VALUES (10001, 'VIEW-1', 10001), (10002, 'VIEW-1', 10001), (10003, 'VIEW-3', 10003);
INSERT INTO t_hsas_callistviewentry (fentryid, fid, fseq, fisfreezecolumn, fsourcekey, ffieldkey, fcalcolorid, fsort, fsortpriority, fisdisplay, ffieldname, fsource, ffield, fentryboid) VALUES
 (10101, 10001, 1, '0', 'hsas_caltable', 'item1', 0, '0', '0', '1', 'Item 1', 'Result', 'item1', 10101),
 (10102, 10001, 2, '0', 'hsas_caltable', 'item2', 0, '0', '0', '1', 'Item 2', 'Result', 'item2', 10102),
 (10103, 10001, 3, '0', 'hsas_caltable', 'item3', 0, '0', '0', '1', 'Item 3', 'Result', 'item3', 10103),
 (10104, 10001, 4, '1', 'hsas_caltable', 'item4', 0, '0', '0', '1', 'Item 4', 'Result', 'item4', 10104),
 (10105, 10001, 5, '0', 'hsas_caltable', 'item5', 0, '0', '0', '1', 'Item 5', 'Result', 'item5', 10105),
 (10111, 10002, 1, '0', 'hsas_caltable', 'item1', 0, '0', '0', '1', 'Item 1', 'Result', 'item1', 10101),
 (10112, 10002, 2, '0', 'hsas_caltable', 'item2', 0, '0', '0', '1', 'Item 2', 'Result', 'item2', 10102),
 (10113, 10002, 3, '0', 'hsas_caltable', 'item3', 0, '0', '0', '1', 'Item 3', 'Result', 'item3', 10103),
 (10114, 10002, 4, '0', 'hsas_caltable', 'item4', 0, '0', '0', '1', 'Item 4', 'Result', 'item4', 10104),
 (10115, 10002, 5, '0', 'hsas_caltable', 'item5', 0, '0', '0', '1', 'Item 5', 'Result', 'item5', 10105),
 (10121, 10003, 1, '0', 'hsas_caltable', 'item1', 0, '0', '0', '1', 'Item 1', 'Result', 'item1', 10121),
 (10122, 10003, 2, '0', 'hsas_caltable', 'item2', 0, '0', '0', '1', 'Item 2', 'Result', 'item2', 10122),
 (10123, 10003, 3, '0', 'hsas_caltable', 'item3', 0, '0', '0', '1', 'Item 3', 'Result', 'item3', 10123),
 (10124, 10003, 4, '0', 'hsas_caltable', 'item4', 0, '0', '0', '1', 'Item 4', 'Result', 'item4', 10124),
 (10125, 10003, 5, '0', 'hsas_caltable', 'item5', 0, '0', '0', '1', 'Item 5', 'Result', 'item5', 10125),
 (10126, 10003, 6, '0', 'hsas_calperson', 'calstatus', 0, '0', '0', '1', 'Calc status', 'List', 'calstatus', 10126);
-- == J1 attendance integration (ids 4000-4999) ==
INSERT INTO t_hsbp_salaryparam VALUES (4001, 'wtcinte', 'enableWtcInte', 'true'), (4002, 'wtcinte', 'scheme', '3');
INSERT INTO t_hrpi_person VALUES (4401, 'P4401', 'Zhang San'), (4402, 'P4402', 'Li Si'), (4403, 'P4403', 'Wang Wu');
INSERT INTO t_hrpi_depemp VALUES (4411, 'D4411', 4401), (4412, 'D4412', 4402), (4413, 'D4413', 4403);
INSERT INTO t_hsbs_bizitem (fid, fnumber, fname, fdatatype, fminvalue, fmaxvalue, fisminvalnull, fismaxvalnull, fscalelimit) VALUES
 (4301, 'BI4301', 'Overtime hours', 1010, 0, 0, TRUE, TRUE, 2), (4302, 'BI4302', 'Personal leave days', 1010, 0, 31, FALSE, FALSE, 1);
INSERT INTO t_hsbs_calperiodtype (fid, fname, fenable) VALUES (4030, 'Monthly 2026', '1');
INSERT INTO t_hsbs_calperiodtype_entryentity VALUES (4031, 4030, 1, '2026-01', '2026-01-01', '2026-01-31'),
 (4032, 4030, 2, '2026-02', '2026-02-01', '2026-02-28'), (4033, 4030, 3, '2026-03', '2026-03-01', '2026-03-31');
-- mapping: org 4010, country 4011 (= payroll region of the salary files), attendance period type 4020, match type 1; item 4203 unmapped
INSERT INTO t_hsbs_attintegmapscm VALUES (4100, 'Attendance to payroll', 4010, 4011, 4020, 4030, '1', '1');
INSERT INTO t_hsbs_attintegmapscm_entryentity VALUES (4101, 4100, 1, 4201, 4301), (4102, 4100, 2, 4202, 4302);
-- salary files of Zhang San and Li Si; Wang Wu (depemp 4413) has none
INSERT INTO t_hsas_salaryfile (fid, fnumber, fperson, forg, fstatus, fpayrollgroup, femployee, fdepemp, fbsed, fbsled, fpayrollregion, fadminorg, fempgroup) VALUES
 (4501, 'SF4501', 4401, 4010, 'C', 4601, 4421, 4411, '2025-01-01', '9999-12-31', 4011, 4602, 4603),
 (4502, 'SF4502', 4402, 4010, 'C', 4601, 4422, 4412, '2025-01-01', '9999-12-31', 4011, 4602, 4603);
-- attendance side: batch ATT-2026-02 with files 4701 (all persons matched, one unmapped item) and 4702 (no salary file)
INSERT INTO t_wtis_batchfile VALUES (4711, 'ATT-2026-02', 0, 4701), (4712, 'ATT-2026-02', 1, 4702);
INSERT INTO t_wtis_attrecord VALUES
 (4801, 4701, 4411, 4201, 4020, 4421, '2026-02-01', '2026-02-28', 12.5, 'WT4801', '2026-02-01', '2026-02-28'),
 (4802, 4701, 4411, 4202, 4020, 4421, '2026-02-01', '2026-02-28', 1, 'WT4802', '2026-02-01', '2026-02-28'),
 (4803, 4701, 4411, 4203, 4020, 4421, '2026-02-01', '2026-02-28', 3, 'WT4803', '2026-02-01', '2026-02-28'),
 (4804, 4701, 4412, 4201, 4020, 4422, '2026-02-01', '2026-02-28', 8, 'WT4804', '2026-02-01', '2026-02-28'),
 (4805, 4702, 4413, 4201, 4020, 4423, '2026-02-01', '2026-02-28', 4, 'WT4805', '2026-02-01', '2026-02-28'),
 (4806, 4702, 4413, 4202, 4020, 4423, '2026-02-01', '2026-02-28', 2, 'WT4806', '2026-02-01', '2026-02-28');
-- == J2 withdraw (ids 5000-5999) ==
-- PUSH logs: batch J2-V0 stored non-recurring data (storepage 0), batch J2-V1 attendance business data (storepage 1).
-- Each batch: group 5101/5111 holds a used row (refused, kept), groups 5102/5112 and 5103/5113 are free.
-- Records: 5402 is shared by kept row 5022 and free row 5023 (stays), 5403 and 5404 only by free rows (go).
INSERT INTO t_hsas_attintegsumlog (fid, fnumber, foperationtype, fbatchversionid, fstorepage, fattdatatype, fintegrationstatus, fcreatetime) VALUES
 (5001, 'J2-PUSH-0', '1', 'J2-V0', '0', '1', '2', '2024-02-05 10:00:00'),
 (5002, 'J2-PUSH-1', '1', 'J2-V1', '1', '1', '2', '2024-02-05 11:00:00');
INSERT INTO t_hsas_nonrecurbizdata (fid, fidentifynumber, fbatchnumber, fgroupid, fdepemp, fbizitem, fdatavalue, fbsed, fusagecount) VALUES
 (5011, 'NR-5011', 'J2-V0', '5101', 5201, 5301, '8', '2024-01-31', 0),
 (5012, 'NR-5012', 'J2-V0', '5101', 5201, 5302, '2.5', '2024-01-31', 1),
 (5013, 'NR-5013', 'J2-V0', '5102', 5202, 5301, '6', '2024-01-31', 0),
 (5014, 'NR-5014', 'J2-V0', '5102', 5202, 5302, '1', '2024-01-31', 0),
 (5015, 'NR-5015', 'J2-V0', '5103', 5203, 5301, '4', '2024-01-31', 0);
INSERT INTO t_hsas_attbizdatarecord (fid, fattstartdate, fattenddate) VALUES (5401, '2024-01-01', '2024-01-31'), (5402, '2024-01-01', '2024-01-31'), (5403, '2024-01-01', '2024-01-31'), (5404, '2024-01-01', '2024-01-31');
INSERT INTO t_hsas_attbizdata (fid, fidentifynumber, fbatchnumber, fgroupid, fattbizdatarecordid, fdepemp, fattbizitem, fattstartdate, fattenddate, ftextvalue, fusagecount, fauditstatus) VALUES
 (5021, 'AB-5021', 'J2-V1', '5111', 5401, 5211, 5311, '2024-01-01', '2024-01-31', '3', 1, 'C'),
 (5022, 'AB-5022', 'J2-V1', '5111', 5402, 5211, 5312, '2024-01-01', '2024-01-31', '1.5', 0, 'C'),
 (5023, 'AB-5023', 'J2-V1', '5112', 5402, 5212, 5311, '2024-01-01', '2024-01-31', '2', 0, 'C'),
 (5024, 'AB-5024', 'J2-V1', '5112', 5403, 5212, 5312, '2024-01-01', '2024-01-31', '0.5', 0, 'C'),
 (5025, 'AB-5025', 'J2-V1', '5113', 5404, 5213, 5311, '2024-01-01', '2024-01-31', '4', 0, 'C');
-- == J4 attendance business data list (ids 6000-6999) ==
-- usage counts 0,1,3,0,2; 6105 runs from mid-January to mid-February
INSERT INTO t_hrpi_person (fid, fnumber, fname) VALUES (6001, 'P6001', 'Ann Lee'), (6002, 'P6002', 'Bo Chen');
INSERT INTO t_hrpi_depemp (fid, fnumber, fperson) VALUES (6011, 'D6011', 6001), (6012, 'D6012', 6002);
INSERT INTO t_hsas_attbizdata (fid, fidentifynumber, fgroupid, fdepemp, fattbizitem, fattstartdate, fattenddate, fusagecount, fauditstatus) VALUES
 (6101, 'BD-6101', 'G6101', 6011, 6201, DATE '2024-01-01', DATE '2024-01-31', 0, 'C'),
 (6102, 'BD-6102', 'G6102', 6011, 6201, DATE '2024-02-01', DATE '2024-02-29', 1, 'C'),
 (6103, 'BD-6103', 'G6103', 6012, 6202, DATE '2024-02-01', DATE '2024-02-29', 3, 'C'),
 (6104, 'BD-6104', 'G6104', 6012, 6201, DATE '2024-03-01', DATE '2024-03-31', 0, 'C'),
 (6105, 'BD-6105', 'G6105', 6011, 6202, DATE '2024-01-15', DATE '2024-02-14', 2, 'C');
-- == J5/J6 bank offer export (ids 7000-7999) ==
INSERT INTO t_hsas_bankoffertpl VALUES (7001, 'Offer_comma', 'Bank offer ${name}' || CHAR(10) || 'Rows: ${count}', '1', '', 0, FALSE);
INSERT INTO t_hsas_bankoffertpl VALUES (7002, 'Offer_tab', 'Bank offer ${name}, ${count} rows', '3', '', 0, FALSE);
INSERT INTO t_hsas_bankoffertpl VALUES (7003, 'Offer_fixed', '', '4', '', 3, FALSE);
INSERT INTO t_hsas_bankoffertpl VALUES (7004, 'Offer_custom', 'Bank offer ${name}', '5', '^|', 0, FALSE);
INSERT INTO t_hsas_bankoffertpl_entryentity SELECT 7000 + t.X * 10 + f.X, 7000 + t.X, f.X, ARRAY['Payee', 'Account', 'Bank', 'Amount'][f.X], ARRAY['payee', 'account', 'bank', 'amount'][f.X] FROM SYSTEM_RANGE(1, 4) t, SYSTEM_RANGE(1, 4) f;
INSERT INTO t_hsas_bankofferrow VALUES (7201, 'small', '张三', '6222020200011234567', '中国银行', '8500.00');
INSERT INTO t_hsas_bankofferrow VALUES (7202, 'small', 'Li Si', '6217000010002222', 'ICBC Beijing', '12000.50');
INSERT INTO t_hsas_bankofferrow VALUES (7203, 'small', 'Alexander Hamilton', '6228480012345678901', 'Agricultural Bank', '950.00');
INSERT INTO t_hsas_bankofferrow SELECT 7300 + X, 'big', 'Payee ' || X, '62220200' || (10000000 + X), 'ICBC', (1000 + X) || '.00' FROM SYSTEM_RANGE(1, 520);
-- == J9-J11 approval forms (ids 8000-8999) ==
INSERT INTO t_hsas_approvebilltpl (fid, fname) VALUES (8001, 'Monthly approval'), (8002, 'Bonus approval');
INSERT INTO t_hsas_approvebill (fid, fbillno, fbillname, fdescription, fapprovebilltpl, fapprovebilltplv) VALUES (8101, 'PREVIEW_0001', 'March payroll', 'preview', 8001, NULL), (8102, '0002', 'February payroll', 'approved', 8002, 8002);
INSERT INTO t_hsas_itemaccount (fid, fapprovebill) VALUES (8201, 8101), (8202, 8101), (8203, 8102);
-- == J12 cloud collaboration tax file (ids 9000-9999) ==
-- persons with their dep-emps: 9001 one audited salary file, 9002 only an unaudited one, 9003 two audited, 9004 one audited
-- whose salary file is already related to another person's tax file (9401); China (1000001) tax cloud calculation enabled
INSERT INTO t_hrpi_person (fid, fnumber, fname) VALUES (9001, 'P9001', 'Chen Yi'), (9002, 'P9002', 'Zhou Er'), (9003, 'P9003', 'Sun San'), (9004, 'P9004', 'Wu Si'), (9005, 'P9005', 'Zheng Wu');
INSERT INTO t_hrpi_depemp (fid, fnumber, fperson) VALUES (9101, 'DE9101', 9001), (9102, 'DE9102', 9002), (9103, 'DE9103', 9003), (9104, 'DE9104', 9004);
INSERT INTO t_hsas_salaryfile (fid, fnumber, fperson, fdepemp, fstatus) VALUES (9201, 'SF9201', 9001, 9101, 'C'), (9202, 'SF9202', 9002, 9102, 'A'), (9203, 'SF9203', 9003, 9103, 'C'), (9204, 'SF9204', 9003, 9103, 'C'), (9205, 'SF9205', 9004, 9104, 'C');
INSERT INTO t_itc_taxfile (fid, fnumber, fname, fperson) VALUES (9401, 'E9005', 'Zheng Wu', 9005);
INSERT INTO t_hsas_salarytaxfilerel (fid, fstatus, fsalaryfile, ftaxfile) VALUES (9501, 'C', 9205, 9401);
INSERT INTO t_itc_taxcalsetting (fid, fcountry, fenable) VALUES (9301, 1000001, TRUE);
-- == J14-J16 validators (ids 11000-11999) ==
INSERT INTO t_hrpi_person (fid, fnumber, fname) VALUES (11001, 'P11001', 'Zhang San'), (11002, 'P11002', 'Li Si'), (11003, 'P11003', 'Wang Wu');
INSERT INTO t_bd_currency (fid, fnumber, fname, famtprecision) VALUES (11011, 'CNY', 'Yuan', 2), (11012, 'USD', 'Dollar', 2);
INSERT INTO t_hsbs_bizitem (fid, fnumber, fname, fdatatype, fcycle, fdatalength, fminvalue, fmaxvalue, fisminvalnull, fismaxvalnull, fscalelimit, fearliestdate, flastdate) VALUES
 (11101, 'BI11101', 'Bonus', 1020, '0', 0, 0, 10000, FALSE, FALSE, 2, NULL, NULL),
 (11102, 'BI11102', 'Remark', 1030, '0', 10, NULL, NULL, TRUE, TRUE, 0, NULL, NULL),
 (11103, 'BI11103', 'Overtime hours', 1010, '0', 0, 0, 100, FALSE, FALSE, 1, NULL, NULL),
 (11104, 'BI11104', 'Monthly allowance', 1020, '1', 0, NULL, NULL, TRUE, TRUE, 2, NULL, NULL),
 (11105, 'BI11105', 'Start date', 1050, '0', 0, NULL, NULL, TRUE, TRUE, 0, DATE '2024-01-01', DATE '2024-12-31');
INSERT INTO t_hsbs_bizitem_currency (fentryid, fid, fseq, fbasedataid) VALUES (11151, 11101, 1, 11011);
INSERT INTO t_hsas_salaryfile (fid, fnumber, fperson, forg, fstatus, ffirstbsed) VALUES
 (11201, 'SF11201', 11001, 11901, 'C', DATE '2023-01-01'), (11202, 'SF11202', 11002, 11901, 'A', DATE '2023-01-01'),
 (11203, 'SF11203', 11003, 11902, 'C', DATE '2023-01-01');
-- 11301 good; 11302 salary file not audited; 11303 text too long; 11304 number out of range; 11305 recurring item;
-- 11306 end date before start date; 11307 manually updated (delete); 11308 audited, unused (update date); 11309 good, org 11902
INSERT INTO t_hsas_nonrecurbizdata (fid, fidentifynumber, fsalaryfile, fbizitem, fdatavalue, fdecimalvalue, fdatevalue, fcurrency, fbsed, fbsled, fauditstatus, fusagecount, fupdatetimes) VALUES
 (11301, 'NR11301', 11201, 11101, '500.00', 500.00, NULL, 11011, DATE '2024-03-01', DATE '2024-03-31', 'A', 0, 0),
 (11302, 'NR11302', 11202, 11101, '300', 300, NULL, 11011, DATE '2024-03-01', DATE '2024-03-31', 'A', 0, 0),
 (11303, 'NR11303', 11201, 11102, 'far too long a remark', NULL, NULL, NULL, DATE '2024-03-01', NULL, 'A', 0, 0),
 (11304, 'NR11304', 11201, 11103, '150', 150, NULL, NULL, DATE '2024-03-01', NULL, 'A', 0, 0),
 (11305, 'NR11305', 11201, 11104, '200', 200, NULL, 11011, DATE '2024-03-01', NULL, 'A', 0, 0),
 (11306, 'NR11306', 11203, 11105, '2024-05-01', NULL, DATE '2024-05-01', NULL, DATE '2024-05-01', DATE '2024-04-01', 'A', 0, 0),
 (11307, 'NR11307', 11201, 11101, '100', 100, NULL, 11011, DATE '2024-02-01', NULL, 'C', 0, 2),
 (11308, 'NR11308', 11201, 11101, '100', 100, NULL, 11011, DATE '2024-06-01', NULL, 'C', 0, 0),
 (11309, 'NR11309', 11203, 11101, '80', 80, NULL, 11011, DATE '2024-03-01', NULL, 'A', 0, 0);
-- user 11950 may work in org 11901 only (users without rows hold all orgs)
INSERT INTO t_perm_userorg (fid, fuser, forg) VALUES (11951, 11950, 11901);
INSERT INTO t_hsbs_calperiodtype (fid, fname, fenable) VALUES (11401, 'Monthly', '1');
INSERT INTO t_hsbs_calperiod (fid, fnumber, fperiodtype, fstartdate, fenddate) VALUES
 (11411, '2024-01', 11401, DATE '2024-01-01', DATE '2024-01-31'), (11412, '2024-02', 11401, DATE '2024-02-01', DATE '2024-02-29'),
 (11413, '2024-03', 11401, DATE '2024-03-01', DATE '2024-03-31'), (11414, '2024-04', 11401, DATE '2024-04-01', DATE '2024-04-30');
INSERT INTO t_hsas_payrollgrp (fid, fname, fenable) VALUES (11421, 'Head office', '1'), (11422, 'Closed group', '0');
INSERT INTO t_hsas_payrollgrpv (fid, fname, fenable) VALUES (11431, 'Head office v1', '1');
INSERT INTO t_hsas_payrollscene (fid, fname, fenable) VALUES (11441, 'Monthly pay', '1');
INSERT INTO t_hsas_payrollscenev (fid, fname, fenable, fisenableatt, fperiodtype, fattperiodrange) VALUES (11451, 'Monthly pay v1', '1', TRUE, 11401, '1');
INSERT INTO t_hsas_calrule (fid, fname, fenable) VALUES (11461, 'Standard rule', '1');
INSERT INTO t_hsas_calrulev (fid, fcalrule, fbsed, fbsled) VALUES (11471, 11461, DATE '2024-01-01', DATE '2024-03-31'), (11472, 11461, DATE '2024-04-01', NULL);
INSERT INTO t_hsas_callistrule (fid, fname, fenable) VALUES (11481, 'All staff', '1');
-- 11501 good; 11502 January: no earlier attendance period; 11503 disabled payroll group; 11504 April task still on the March rule version
INSERT INTO t_hsas_calpayrolltask (fid, fnumber, ftaskstatus, fstartdate, fenddate, fperiod, fperiodtype, fpayrollgroup, fpayrollgroupv, fpayrollscene, fpayrollscenev, fcalrule, fcalrulev, fcallistrule) VALUES
 (11501, 'TASK11501', '1', DATE '2024-03-01', DATE '2024-03-31', 11413, 11401, 11421, 11431, 11441, 11451, 11461, 11471, 11481),
 (11502, 'TASK11502', '1', DATE '2024-01-01', DATE '2024-01-31', 11411, 11401, 11421, 11431, 11441, 11451, 11461, 11471, 11481),
 (11503, 'TASK11503', '2', DATE '2024-03-01', DATE '2024-03-31', 11413, 11401, 11422, 11431, 11441, 11451, 11461, 11471, 11481),
 (11504, 'TASK11504', '1', DATE '2024-04-01', DATE '2024-04-30', 11414, 11401, 11421, 11431, 11441, 11451, 11461, 11471, 11481);
INSERT INTO t_hsas_insurancedata (fid, fperson, fsinsurperiodnumber, fusestatus) VALUES (11601, 11001, '202403', '0'), (11602, 11002, '202403', '1');
-- == J7/J8 data grade and pay setting checks (ids 12000-12999) ==
-- value types (number = code of the value type); grades: 12101 complete, 12102 row 2 without name,
-- 12103 decimal without accuracy, 12104 text of length 0, 12105 amount without currency
INSERT INTO t_hsbs_datatype (fid, fnumber, fname) VALUES (12001, '1010', 'Decimal'), (12002, '1020', 'Amount'), (12003, '1030', 'Text'), (12004, '1040', 'Integer'), (12005, '1050', 'Date');
INSERT INTO t_bd_currency (fid, fnumber, fname, famtprecision) VALUES (12010, 'EUR', 'Euro', 2);
INSERT INTO t_hsas_datagrade (fid, fnumber) VALUES (12101, 'DG-OK'), (12102, 'DG-NONAME'), (12103, 'DG-NOACC'), (12104, 'DG-LEN0'), (12105, 'DG-NOCUR');
INSERT INTO t_hsas_datagrade_entryentity (fentryid, fid, fseq, fconditionitemname, fconditionvaltype, fconditionaccuracy, fconditionlength, fconditioncurrency) VALUES
 (12111, 12101, 1, 'Age', 12004, NULL, NULL, NULL), (12112, 12101, 2, 'Score', 12001, '2', NULL, NULL),
 (12113, 12101, 3, 'Title', 12003, NULL, 20, NULL), (12114, 12101, 4, 'Salary', 12002, NULL, NULL, 12010), (12115, 12101, 5, 'Hired', 12005, NULL, NULL, NULL),
 (12121, 12102, 1, 'Age', 12004, NULL, NULL, NULL), (12122, 12102, 2, NULL, 12001, '2', NULL, NULL),
 (12131, 12103, 1, 'Score', 12001, NULL, NULL, NULL),
 (12141, 12104, 1, 'Title', 12003, NULL, 0, NULL),
 (12151, 12105, 1, 'Salary', 12002, NULL, NULL, NULL);
-- pay settings: 12301 rates 60 + 40.00, 12302 rates 50 + 40, 12303 "other" only a fixed amount,
-- 12304 salary items with their own rates (Base pay 70 + 30, Bonus 80); payment way "0" rate, "1" fixed amount
INSERT INTO t_hsbs_salaryitem (fid, fnumber, fname) VALUES (12201, 'SI01', 'Base pay'), (12202, 'SI02', 'Bonus');
INSERT INTO t_hsas_paysetting (fid, fnumber) VALUES (12301, 'PS-100'), (12302, 'PS-90'), (12303, 'PS-AMOUNT'), (12304, 'PS-ITEMS');
INSERT INTO t_hsas_paysetting_opentryentity (fentryid, fid, fseq, fopsalaryitem, foppaymentway, fopsalaryitemdata, foppayscale) VALUES
 (12311, 12301, 1, '0', '0', NULL, 60), (12312, 12301, 2, '0', '0', NULL, 40.00),
 (12321, 12302, 1, '0', '0', NULL, 50), (12322, 12302, 2, '0', '0', NULL, 40),
 (12331, 12303, 1, '0', '0', NULL, 100), (12332, 12303, 2, '2', '1', NULL, NULL),
 (12341, 12304, 1, '1', '0', 12201, 70), (12342, 12304, 2, '1', '0', 12201, 30), (12343, 12304, 3, '1', '0', 12202, 80), (12344, 12304, 4, '1', '1', 12202, NULL);
