-- Seed database of stubs/backend/server.py, a stand-in for the app's backend, for runs on this machine.
-- Fixed data: cities, rates, fleet and prices, one voucher, interior photos, pages. No users.
CREATE TABLE cities (id INTEGER PRIMARY KEY, city UNIQUE);
CREATE TABLE rates (id INTEGER PRIMARY KEY, type UNIQUE, type_detail);
-- A service class is a fleet of `units` cars, shared by all its routes.
CREATE TABLE service_classes (id INTEGER PRIMARY KEY, type, seat, units, created_at, updated_at);
CREATE TABLE fasilitas (id INTEGER PRIMARY KEY, nama);
CREATE TABLE class_fasilitas (service_class_id, fasilitas_id);
-- An armada is one service class on one route at one rate; cost in rupiah per car (per day for Full Day).
CREATE TABLE armadas (id INTEGER PRIMARY KEY, service_class_id, pickup_id, destination_id, rate_id, cost);
CREATE TABLE vouchers (id INTEGER PRIMARY KEY, code UNIQUE COLLATE NOCASE, nominal, min_days, valid_from,
  valid_thru, created_at, updated_at);
CREATE TABLE interiors (id INTEGER PRIMARY KEY, kind, image, title, "desc", produk);
CREATE TABLE pages (slug PRIMARY KEY, html);
CREATE TABLE users (id INTEGER PRIMARY KEY, name, email UNIQUE COLLATE NOCASE, password, phone, address,
  postal_code, gender, date_of_birth, role_id DEFAULT 2, discount DEFAULT 0, status DEFAULT 0, token UNIQUE, otp,
  email_verified_at, created_at, updated_at);
CREATE TABLE bookings (id INTEGER PRIMARY KEY, order_id UNIQUE, user_id, transaction_id UNIQUE, tgl_peminjaman,
  tgl_pengembalian, time_pickup, pickup_address, days, cost, status, status_detail, payment_type,
  transaction_time, expired);
CREATE TABLE booking_items (booking_id, armada_id, jumlah, cost);

INSERT INTO cities VALUES (1,'JAKARTA'),(2,'BANDUNG'),(3,'SEMARANG'),(4,'YOGYAKARTA'),(5,'SURABAYA'),(6,'MALANG');
INSERT INTO rates VALUES (1,'Drop Off','Antar sekali jalan ke kota tujuan'),
  (2,'Full Day','Sewa harian 12 jam dengan pengemudi dan BBM');
INSERT INTO service_classes VALUES (1,'VIP Series','10',4,'2024-01-10 08:00:00','2024-01-10 08:00:00'),
  (2,'Luxury Series','6',2,'2024-01-10 08:00:00','2024-01-10 08:00:00');
INSERT INTO fasilitas VALUES (1,'AC'),(2,'Reclining seat'),(3,'TV'),(4,'Audio'),(5,'USB charger'),(6,'WiFi'),
  (7,'Air mineral'),(8,'Bantal & selimut');
INSERT INTO class_fasilitas VALUES (1,1),(1,2),(1,4),(1,5),(1,7),(2,1),(2,2),(2,3),(2,4),(2,5),(2,6),(2,7),(2,8);
-- (id, service class, pickup, destination, rate, cost)
INSERT INTO armadas VALUES
  (1,1,1,2,1,1200000),(2,2,1,2,1,2000000),(3,1,1,2,2,1500000),(4,2,1,2,2,2500000),
  (5,1,2,1,1,1200000),(6,2,2,1,1,2000000),(7,1,2,1,2,1500000),(8,2,2,1,2,2500000),
  (9,1,3,4,1,1000000),(10,2,3,4,1,1750000),(11,1,3,4,2,1400000),(12,2,3,4,2,2300000),
  (13,1,4,3,1,1000000),(14,2,4,3,1,1750000),(15,1,4,3,2,1400000),(16,2,4,3,2,2300000),
  (17,1,5,6,1,800000),(18,2,5,6,1,1400000),(19,1,6,5,1,800000),(20,2,6,5,1,1400000);
INSERT INTO vouchers VALUES (1,'HEMAT50',50000,2,'2024-01-01','2099-12-31','2024-01-10 08:00:00',
  '2024-01-10 08:00:00');
INSERT INTO interiors VALUES (1,'vip','/img/vip1.png','Kabin VIP','10 kursi reclining dan AC','VIP Series'),
  (2,'vip','/img/vip2.png','Bagasi VIP','Bagasi untuk koper besar','VIP Series'),
  (3,'luxury','/img/luxury1.png','Kabin Luxury','Captain seat kulit, TV dan WiFi','Luxury Series'),
  (4,'luxury','/img/luxury2.png','Hiburan Luxury','TV, audio dan lampu kabin','Luxury Series');
INSERT INTO pages VALUES ('ketentuan','<!doctype html><meta charset="utf-8"><h1>Syarat &amp; Ketentuan</h1>
<ol><li>Bayar lunas sebelum batas waktu pembayaran.</li><li>Penjemputan sesuai alamat dan jam pesanan.</li>
<li>Full Day berlaku 12 jam per hari.</li><li>Voucher tidak dapat diuangkan.</li></ol>'),
  ('bantuan','<!doctype html><meta charset="utf-8"><h1>Bantuan</h1>
<p>Pilih layanan, kota, tanggal dan armada, lalu bayar di aplikasi. Pesanan ada di menu Riwayat.</p>');
