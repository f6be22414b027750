# Statements of the script variables, one per line: type;operation;slot;statement
# type 0=O 1=MR 2=AO 3=AMR 4=S 5=I 6=F, operation 0=LOAD 1=STORE 2=DELETE 3=CLEAR 4=NAMES.
# The tables are created by mapping/cachedb.sql. Statements must not contain a semicolon.
# emptyVariables runs all five CLEAR slots of every type; slots with nothing to clear count rows.
# O: variable (id, name, lds) and its object ids in order
0;0;0;SELECT vo_id, vo_ldsid_fk FROM var_o WHERE vo_name = ?
0;0;1;SELECT vo_objectid_fk FROM var_o_obj WHERE vo_varid_fk = ? ORDER BY vo_pos
0;1;0;SELECT vo_id FROM var_o WHERE vo_name = ?
0;1;1;INSERT INTO var_o (vo_ldsid_fk, vo_name) VALUES (?, ?)
0;1;2;UPDATE var_o SET vo_ldsid_fk = ? WHERE vo_id = ?
0;1;3;DELETE FROM var_o_obj WHERE vo_varid_fk = ?
0;1;4;INSERT INTO var_o_obj (vo_varid_fk, vo_objectid_fk, vo_pos) VALUES (?, ?, ?)
0;2;0;DELETE FROM var_o_obj WHERE vo_varid_fk IN (SELECT vo_id FROM var_o WHERE vo_name = ?)
0;2;1;DELETE FROM var_o WHERE vo_name = ?
0;3;0;DELETE FROM var_o_obj
0;3;1;DELETE FROM var_o
0;3;2;SELECT COUNT(*) FROM var_o
0;3;3;SELECT COUNT(*) FROM var_o_obj
0;3;4;SELECT COUNT(*) FROM var_o
0;4;0;SELECT vo_name, (SELECT COUNT(*) FROM var_o_obj WHERE vo_varid_fk = vo_id) FROM var_o
# MR: variable (id, name, input lds, output lds) and its correspondences; no mapping id is kept (-1)
1;0;0;SELECT vmr_id, vmr_inputldsid_fk, vmr_outputldsid_fk FROM var_mr WHERE vmr_name = ?
1;0;1;SELECT vmrc_domainid_fk, vmrc_rangeid_fk, vmrc_confidence, vmrc_occurrence, -1 FROM var_mr_corr WHERE vmrc_varid_fk = ?
1;1;0;SELECT vmr_id FROM var_mr WHERE vmr_name = ?
1;1;1;INSERT INTO var_mr (vmr_inputldsid_fk, vmr_outputldsid_fk, vmr_name) VALUES (?, ?, ?)
1;1;2;UPDATE var_mr SET vmr_inputldsid_fk = ?, vmr_outputldsid_fk = ? WHERE vmr_id = ?
1;1;3;DELETE FROM var_mr_corr WHERE vmrc_varid_fk = ?
1;1;4;INSERT INTO var_mr_corr (vmrc_varid_fk, vmrc_domainid_fk, vmrc_rangeid_fk, vmrc_confidence, vmrc_occurrence) VALUES (?, ?, ?, ?, ?)
1;2;0;DELETE FROM var_mr_corr WHERE vmrc_varid_fk IN (SELECT vmr_id FROM var_mr WHERE vmr_name = ?)
1;2;1;DELETE FROM var_mr WHERE vmr_name = ?
1;3;0;DELETE FROM var_mr_corr
1;3;1;DELETE FROM var_mr
1;3;2;SELECT COUNT(*) FROM var_mr
1;3;3;SELECT COUNT(*) FROM var_mr_corr
1;3;4;SELECT COUNT(*) FROM var_mr
1;4;0;SELECT vmr_name, (SELECT COUNT(*) FROM var_mr_corr WHERE vmrc_varid_fk = vmr_id) FROM var_mr
# AO: variable (id, name, object type) and its objects (object, same id, lds); the two sides of an
# AMR variable are AO variables too and are left out of the names
2;0;0;SELECT vao_id, vao_objecttypeid_fk FROM var_ao WHERE vao_name = ?
2;0;1;SELECT vaoo_objectid_fk, vaoo_sameid, vaoo_ldsid_fk FROM var_ao_obj WHERE vaoo_varid_fk = ?
2;1;0;SELECT vao_id FROM var_ao WHERE vao_name = ?
2;1;1;INSERT INTO var_ao (vao_objecttypeid_fk, vao_name) VALUES (?, ?)
2;1;2;UPDATE var_ao SET vao_objecttypeid_fk = ? WHERE vao_id = ?
2;1;3;DELETE FROM var_ao_obj WHERE vaoo_varid_fk = ?
2;1;4;INSERT INTO var_ao_obj (vaoo_varid_fk, vaoo_objectid_fk, vaoo_sameid, vaoo_ldsid_fk, vaoo_flag) VALUES (?, ?, ?, ?, ?)
2;2;0;DELETE FROM var_ao_obj WHERE vaoo_varid_fk IN (SELECT vao_id FROM var_ao WHERE vao_name = ?)
2;2;1;DELETE FROM var_ao WHERE vao_name = ?
2;3;0;DELETE FROM var_ao_obj
2;3;1;DELETE FROM attribute_fused
2;3;2;DELETE FROM var_ao
2;3;3;SELECT COUNT(*) FROM var_ao_obj
2;3;4;SELECT COUNT(*) FROM var_ao
2;4;0;SELECT vao_name, (SELECT COUNT(DISTINCT vaoo_sameid) FROM var_ao_obj WHERE vaoo_varid_fk = vao_id) FROM var_ao WHERE vao_id NOT IN (SELECT vamr_leftvarid_fk FROM var_amr) AND vao_id NOT IN (SELECT vamr_rightvarid_fk FROM var_amr)
# AMR: variable (id, name, names of its two AO sides) and its correspondences
3;0;0;SELECT m.vamr_id, l.vao_name, r.vao_name FROM var_amr m JOIN var_ao l ON l.vao_id = m.vamr_leftvarid_fk JOIN var_ao r ON r.vao_id = m.vamr_rightvarid_fk WHERE m.vamr_name = ?
3;0;1;SELECT vamrc_domainid_fk, vamrc_rangeid_fk, vamrc_confidence, vamrc_occurrence FROM var_amr_corr WHERE vamrc_varid_fk = ?
3;1;0;SELECT vamr_id FROM var_amr WHERE vamr_name = ?
3;1;1;INSERT INTO var_amr (vamr_leftvarid_fk, vamr_rightvarid_fk, vamr_name) VALUES (?, ?, ?)
3;1;2;UPDATE var_amr SET vamr_leftvarid_fk = ?, vamr_rightvarid_fk = ? WHERE vamr_id = ?
3;1;3;DELETE FROM var_amr_corr WHERE vamrc_varid_fk = ?
3;1;4;INSERT INTO var_amr_corr (vamrc_varid_fk, vamrc_domainid_fk, vamrc_rangeid_fk, vamrc_confidence, vamrc_occurrence) VALUES (?, ?, ?, ?, ?)
3;2;0;DELETE FROM var_amr_corr WHERE vamrc_varid_fk IN (SELECT vamr_id FROM var_amr WHERE vamr_name = ?)
3;2;1;DELETE FROM var_amr WHERE vamr_name = ?
3;3;0;DELETE FROM var_amr_corr
3;3;1;DELETE FROM var_amr
3;3;2;SELECT COUNT(*) FROM var_amr
3;3;3;SELECT COUNT(*) FROM var_amr_corr
3;3;4;SELECT COUNT(*) FROM var_amr
3;4;0;SELECT vamr_name, (SELECT COUNT(*) FROM var_amr_corr WHERE vamrc_varid_fk = vamr_id) FROM var_amr
# S, I, F: one value per name
4;0;0;SELECT vs_value FROM var_s WHERE vs_name = ?
4;1;0;DELETE FROM var_s WHERE vs_name = ?
4;1;1;INSERT INTO var_s (vs_name, vs_value) VALUES (?, ?)
4;2;0;DELETE FROM var_s WHERE vs_name = ?
4;3;0;DELETE FROM var_s
4;3;1;SELECT COUNT(*) FROM var_s
4;3;2;SELECT COUNT(*) FROM var_s
4;3;3;SELECT COUNT(*) FROM var_s
4;3;4;SELECT COUNT(*) FROM var_s
4;4;0;SELECT vs_name, 1 FROM var_s
5;0;0;SELECT vi_value FROM var_i WHERE vi_name = ?
5;1;0;DELETE FROM var_i WHERE vi_name = ?
5;1;1;INSERT INTO var_i (vi_name, vi_value) VALUES (?, ?)
5;2;0;DELETE FROM var_i WHERE vi_name = ?
5;3;0;DELETE FROM var_i
5;3;1;SELECT COUNT(*) FROM var_i
5;3;2;SELECT COUNT(*) FROM var_i
5;3;3;SELECT COUNT(*) FROM var_i
5;3;4;SELECT COUNT(*) FROM var_i
5;4;0;SELECT vi_name, 1 FROM var_i
6;0;0;SELECT vf_value FROM var_f WHERE vf_name = ?
6;1;0;DELETE FROM var_f WHERE vf_name = ?
6;1;1;INSERT INTO var_f (vf_name, vf_value) VALUES (?, ?)
6;2;0;DELETE FROM var_f WHERE vf_name = ?
6;3;0;DELETE FROM var_f
6;3;1;SELECT COUNT(*) FROM var_f
6;3;2;SELECT COUNT(*) FROM var_f
6;3;3;SELECT COUNT(*) FROM var_f
6;3;4;SELECT COUNT(*) FROM var_f
6;4;0;SELECT vf_name, 1 FROM var_f
