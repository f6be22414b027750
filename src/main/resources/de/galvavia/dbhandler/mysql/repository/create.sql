CREATE TABLE rep_obj_type (
  obj_type_id INT AUTO_INCREMENT PRIMARY KEY,
  obj_type_name VARCHAR(255) NOT NULL,
  isa_obj_type_id INT
) ENGINE=InnoDB;
CREATE TABLE rep_map_type (
  map_type_id INT AUTO_INCREMENT PRIMARY KEY,
  map_type_name VARCHAR(255) NOT NULL,
  input_obj_type_id INT NOT NULL,
  output_obj_type_id INT NOT NULL,
  is_same_map INT DEFAULT 0 NOT NULL
) ENGINE=InnoDB;
CREATE TABLE rep_pds (
  pds_id INT AUTO_INCREMENT PRIMARY KEY,
  source_name VARCHAR(255) NOT NULL
) ENGINE=InnoDB;
CREATE TABLE rep_lds (
  lds_id INT AUTO_INCREMENT PRIMARY KEY,
  obj_type_id INT NOT NULL,
  pds_id INT NOT NULL,
  display_pattern VARCHAR(1024)
) ENGINE=InnoDB;
CREATE TABLE rep_attribute (
  attr_id INT AUTO_INCREMENT PRIMARY KEY,
  lds_id INT NOT NULL,
  attr_name VARCHAR(255) NOT NULL,
  is_key INT DEFAULT 0 NOT NULL,
  is_mandatory INT DEFAULT 0 NOT NULL
) ENGINE=InnoDB;
CREATE TABLE rep_mapping (
  map_id INT AUTO_INCREMENT PRIMARY KEY,
  map_name VARCHAR(255) NOT NULL,
  map_type_id INT NOT NULL,
  input_lds_id INT NOT NULL,
  output_lds_id INT NOT NULL,
  map_class VARCHAR(20) NOT NULL,
  requires_only_id INT DEFAULT 0 NOT NULL,
  is_id_output_only INT DEFAULT 0 NOT NULL,
  is_match_all INT DEFAULT 0 NOT NULL,
  safe_point_size INT DEFAULT -1 NOT NULL,
  exec_type VARCHAR(20),
  is_bulk INT DEFAULT 0 NOT NULL,
  map_call TEXT
) ENGINE=InnoDB;
CREATE TABLE rep_map_path (
  map_path_id INT NOT NULL,
  start_lds_id INT NOT NULL,
  end_lds_id INT NOT NULL,
  map_id INT NOT NULL,
  is_same_path INT DEFAULT 0 NOT NULL,
  map_pos INT NOT NULL
) ENGINE=InnoDB;
CREATE TABLE rep_expr (
  expr_id INT AUTO_INCREMENT PRIMARY KEY,
  expr_text VARCHAR(1024) NOT NULL
) ENGINE=InnoDB;
CREATE TABLE rep_attr_expr (
  expr_id INT NOT NULL,
  attr_id INT NOT NULL,
  attr_pos INT NOT NULL
) ENGINE=InnoDB;
CREATE TABLE rep_attr_corr (
  corr_id INT AUTO_INCREMENT PRIMARY KEY,
  from_lds_id INT NOT NULL,
  to_lds_id INT NOT NULL,
  from_expr_id INT NOT NULL,
  to_expr_id INT NOT NULL,
  is_direct INT DEFAULT 0 NOT NULL,
  is_equal INT DEFAULT 0 NOT NULL,
  evidence REAL
) ENGINE=InnoDB;
CREATE TABLE rep_smm (
  smm_id INT AUTO_INCREMENT PRIMARY KEY,
  smm_name VARCHAR(255) NOT NULL,
  is_active INT DEFAULT 0 NOT NULL
) ENGINE=InnoDB;
CREATE TABLE rep_smm_mapping (
  smm_id INT NOT NULL,
  map_id INT NOT NULL
) ENGINE=InnoDB;
CREATE TABLE rep_smm_lds (
  smm_id INT NOT NULL,
  lds_id INT NOT NULL
) ENGINE=InnoDB;
CREATE TABLE rep_smm_pds (
  smm_id INT NOT NULL,
  pds_id INT NOT NULL
) ENGINE=InnoDB;
