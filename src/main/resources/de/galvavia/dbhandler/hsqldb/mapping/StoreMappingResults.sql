INSERT INTO mapresult (mr_mappingid_fk, mr_leftobjectid_fk, mr_rightobjectid_fk, mr_confidence, mr_param)
SELECT t.mr_mappingid_fk, o1.obj_id, o2.obj_id, t.mr_confidence, t.mr_param
FROM mapresult_temp t
JOIN object o1 ON (o1.obj_ldsid_fk = t.mr_leftldsid_fk AND o1.obj_attributeidvalue = t.mr_leftAttributeIDValue)
JOIN object o2 ON (o2.obj_ldsid_fk = t.mr_rightldsid_fk AND o2.obj_attributeidvalue = t.mr_rightAttributeIDValue);
