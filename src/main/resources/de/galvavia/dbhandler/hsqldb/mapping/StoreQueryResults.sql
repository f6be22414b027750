INSERT INTO queryresult (qr_mappingid_fk, qr_query, qr_objectid_fk, qr_confidence)
SELECT t.qr_mappingid_fk, t.qr_query, o.obj_id, t.qr_confidence
FROM queryresult_temp t
JOIN object o ON (o.obj_ldsid_fk = t.qr_rightldsid_fk AND o.obj_attributeidvalue = t.qr_rightAttributeIDValue);
