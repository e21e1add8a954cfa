# Stand-in for the Tritech app's backend, for runs on this machine: python3 stubs/backend/server.py [PORT]
# (default 8080, 127.0.0.1 only). Standard library; data lives in in-memory SQLite built from seed.sql.
import datetime as dt, hashlib, json, os, re, secrets, sqlite3, sys, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
db = sqlite3.connect(':memory:', check_same_thread=False)
db.row_factory = sqlite3.Row
with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'seed.sql'), encoding='utf-8') as seed:
    db.executescript(seed.read())
LOCK = threading.Lock()


class Refuse(Exception):  # Refuse(http_code, message)
    pass


def q(sql, *args): return db.execute(sql, args).fetchall()
def q1(sql, *args): return db.execute(sql, args).fetchone()
def rows(sql, *args): return [dict(r) for r in q(sql, *args)]
def now(t=None): return (t or dt.datetime.now()).strftime('%Y-%m-%d %H:%M:%S')
def ok(message, result=None): return {'status': 'OK', 'message': message, 'result': result}
def new_otp(): return str(1000 + secrets.randbelow(9000))


def pw_hash(pw, salt=None):
    salt = salt or secrets.token_hex(8)
    return salt + '$' + hashlib.pbkdf2_hmac('sha256', pw.encode(), salt.encode(), 100_000).hex()


def need(f, *names):
    if missing := [n for n in names if not f.get(n, '').strip()]:
        raise Refuse(400, ', '.join(missing) + ' wajib diisi')
    return [f[n].strip() for n in names]


def user(uid, ints=False, otp=False):  # ResultRegister reads role_id and status as ints, the rest as strings
    u = dict(q1('SELECT * FROM users WHERE id = ?', uid))
    del u['password']
    u['otp'] = u['otp'] if otp else None
    return u if ints else dict(u, role_id=str(u['role_id']), status=str(u['status']))


def register(_, f):
    name, email, pw, phone, address, postal = need(f, 'name', 'email', 'password', 'phone', 'address', 'postal_code')
    if q1('SELECT 1 FROM users WHERE email = ?', email):
        raise Refuse(409, 'E-mail sudah terdaftar')
    cur = db.execute('INSERT INTO users (name, email, password, phone, address, postal_code, token, otp, '
                     'created_at, updated_at) VALUES (?,?,?,?,?,?,?,?,?,?)',
                     (name, email, pw_hash(pw), phone, address, postal, secrets.token_hex(20), new_otp(), now(), now()))
    return ok('Registrasi berhasil, masukkan kode OTP', user(cur.lastrowid, ints=True, otp=True))


def login(_, f):
    email, pw = need(f, 'email', 'password')
    u = q1('SELECT id, password FROM users WHERE email = ?', email)
    if not u or not secrets.compare_digest(pw_hash(pw, u['password'].split('$')[0]), u['password']):
        raise Refuse(401, 'E-mail atau password salah')
    return ok('Login berhasil', user(u['id']))


def send_otp(u, f):
    db.execute('UPDATE users SET otp = ? WHERE id = ?', (new_otp(), u['id']))
    return ok('Kode OTP baru telah dikirim', user(u['id'], otp=True))


def submit_otp(u, f):
    if not u['otp'] or not secrets.compare_digest(need(f, 'otp')[0], u['otp']):
        raise Refuse(400, 'Kode OTP salah')
    db.execute('UPDATE users SET status = 1, otp = NULL, email_verified_at = ? WHERE id = ?', (now(), u['id']))
    return ok('Akun berhasil diverifikasi', user(u['id']))


def reset_password(_, f):
    if not q1('SELECT 1 FROM users WHERE email = ? AND phone = ?', *need(f, 'email', 'phone')):
        raise Refuse(404, 'E-mail dan nomor handphone tidak cocok')
    return ok('Petunjuk reset password telah dikirim ke e-mail Anda')


def change_password(u, f):
    db.execute('UPDATE users SET password = ?, updated_at = ? WHERE id = ?',
               (pw_hash(need(f, 'password')[0]), now(), u['id']))
    return ok('Password berhasil diubah', user(u['id']))


def profile(u, f): return ok('Detail profil', user(u['id']))


def edit_profile(u, f):
    email, name, phone, address = need(f, 'email', 'name', 'phone', 'address')
    if q1('SELECT 1 FROM users WHERE email = ? AND id <> ?', email, u['id']):
        raise Refuse(409, 'E-mail sudah dipakai akun lain')
    db.execute('UPDATE users SET email = ?, name = ?, phone = ?, address = ?, updated_at = ? WHERE id = ?',
               (email, name, phone, address, now(), u['id']))
    return ok('Profil berhasil diubah', user(u['id']))


def prepare(u, f):
    return ok('Data pemesanan', {
        'pickupPlaces': rows('SELECT city FROM cities WHERE id IN (SELECT pickup_id FROM armadas) ORDER BY id'),
        'destinations': rows('SELECT city FROM cities WHERE id IN (SELECT destination_id FROM armadas) ORDER BY id'),
        'rates': rows('SELECT type, type_detail FROM rates ORDER BY id')})


ARMADA = ('SELECT a.id, a.cost, service_class_id AS sc, s.type AS class, r.type AS rate, type_detail, p.city AS '
          'pickup, d.city AS destination FROM armadas a JOIN service_classes s ON s.id = service_class_id JOIN rates r '
          'ON r.id = rate_id JOIN cities p ON p.id = pickup_id JOIN cities d ON d.id = destination_id')


def span(rate, f):  # (first day, last day, days charged): Full Day runs to tgl_pengembalian, other rates 1 day
    try:
        start = dt.date.fromisoformat(need(f, 'tgl_peminjaman')[0])
        end = dt.date.fromisoformat(need(f, 'tgl_pengembalian')[0]) if 'full' in rate.lower() else start
    except ValueError:
        raise Refuse(400, 'Tanggal harus berformat YYYY-MM-DD')
    if end < start:
        raise Refuse(400, 'tgl_pengembalian sebelum tgl_peminjaman')
    return str(start), str(end), (end - start).days + 1


def free_units(sc, start, end):  # fleet units of a service class minus units booked on any day of start..end
    return q1('SELECT units - (SELECT COALESCE(SUM(jumlah), 0) FROM booking_items JOIN bookings b ON b.id = booking_id'
              ' JOIN armadas a ON a.id = armada_id WHERE service_class_id = s.id AND tgl_peminjaman <= ?'
              ' AND tgl_pengembalian >= ?) FROM service_classes s WHERE id = ?', end, start, sc)[0]


def service_class(sc):
    return dict(q1('SELECT id, type, seat, created_at, updated_at FROM service_classes WHERE id = ?', sc),
                fasilitas=rows('SELECT id, nama FROM fasilitas JOIN class_fasilitas ON fasilitas_id = id'
                               ' WHERE service_class_id = ? ORDER BY id', sc))


def armada(u, f):
    pickup, dest, rate = need(f, 'pickupPlace', 'destination', 'rate')
    found = q(ARMADA + ' WHERE p.city = ? COLLATE NOCASE AND d.city = ? COLLATE NOCASE AND r.type = ? COLLATE NOCASE'
              ' ORDER BY a.id', pickup, dest, rate)
    if not found:
        raise Refuse(404, f'Layanan {rate} untuk rute {pickup} - {dest} tidak tersedia')
    start, end, _ = span(rate, f)
    return ok('Armada tersedia', [{'id': a['id'], 'cost': str(a['cost']), 'service_class': service_class(a['sc']),
                                   'units': max(0, free_units(a['sc'], start, end))} for a in found])


def check_voucher(u, f):
    code, days = need(f, 'voucher', 'days')
    v = q1('SELECT * FROM vouchers WHERE code = ? AND ? BETWEEN valid_from AND valid_thru', code, str(dt.date.today()))
    if not v:
        raise Refuse(404, 'Voucher tidak ditemukan atau sudah tidak berlaku')
    if not days.isdigit() or int(days) < v['min_days']:
        raise Refuse(400, f'Voucher hanya untuk pemesanan minimal {v["min_days"]} hari')
    return ok('Voucher dapat digunakan', dict(v, nominal=str(v['nominal']), min_days=str(v['min_days'])))


def booking(b): return dict(b, days=str(b['days']), payment=b['payment_type'], created_at=b['transaction_time'])


def payment(u, f):
    trx, time_pickup, pickup_address = need(f, 'transaction_id', 'time_pickup', 'pickup_address')
    order = {int(m[1]): int(v) for k, v in f.items()  # armada id -> units asked, from jumlah[<id>]
             if (m := re.fullmatch(r'jumlah\[(\d+)\]', k)) and v.isdigit() and int(v)}
    chosen = [q1(ARMADA + ' WHERE a.id = ?', i) for i in order]
    if not chosen or None in chosen or len({(a['pickup'], a['destination'], a['rate']) for a in chosen}) > 1:
        raise Refuse(400, 'Pilih armada dari satu rute dan layanan')
    if q1('SELECT 1 FROM bookings WHERE transaction_id = ?', trx):
        raise Refuse(409, 'Transaksi ' + trx + ' sudah tercatat')
    start, end, days = span(chosen[0]['rate'], f)
    for a in chosen:
        if free_units(a['sc'], start, end) < sum(order[b['id']] for b in chosen if b['sc'] == a['sc']):
            raise Refuse(409, 'Sisa armada ' + a['class'] + ' tidak mencukupi')
    t = dt.datetime.now()
    cur = db.execute('INSERT INTO bookings (order_id, user_id, transaction_id, tgl_peminjaman, tgl_pengembalian, '
                     'time_pickup, pickup_address, days, cost, status, status_detail, payment_type, transaction_time, '
                     "expired) VALUES (?,?,?,?,?,?,?,?,?,1,'Lunas','midtrans',?,?)",
                     ('TRT' + t.strftime('%y%m%d') + secrets.token_hex(3).upper(), u['id'], trx, start, end,
                      time_pickup, pickup_address, days, sum(a['cost'] * order[a['id']] * days for a in chosen),
                      now(t), now(t + dt.timedelta(days=1))))
    db.executemany('INSERT INTO booking_items VALUES (?,?,?,?)',
                   [(cur.lastrowid, a['id'], order[a['id']], a['cost']) for a in chosen])
    return ok('Pembayaran berhasil', booking(q1('SELECT * FROM bookings WHERE id = ?', cur.lastrowid)))


def history(u, f):
    def services(booking_id):
        return [{'service_class': service_class(i['sc']), 'cost': i['paid'], 'pivot': {'jumlah': i['jumlah']},
                 'rate': {'type': i['rate'], 'type_detail': i['type_detail']},
                 'pickup_place': {'city': i['pickup']}, 'destination': {'city': i['destination']}}
                for i in q('SELECT jumlah, i.cost AS paid, a.* FROM booking_items i JOIN (' + ARMADA + ') a'
                           ' ON a.id = armada_id WHERE booking_id = ? ORDER BY a.id', booking_id)]
    bookings = q('SELECT * FROM bookings WHERE user_id = ? ORDER BY id DESC', u['id'])
    return ok('Riwayat pemesanan', [booking(b) | {'services': services(b['id'])} for b in bookings])


OPEN = {'POST /api/auth/register': register, 'POST /api/auth/email': login,
        'POST /api/auth/send_reset_password': reset_password}
WITH_TOKEN = {  # the last path segment is the token that register or login gave
    'GET /api/auth/send_otp': send_otp, 'POST /api/auth/submit_otp': submit_otp,
    'POST /api/auth/change_password': change_password, 'POST /api/auth/edit': edit_profile,
    'GET /api/profile/detail': profile, 'GET /api/bookings/prepare': prepare, 'POST /api/bookings/armada': armada,
    'POST /api/bookings/check-voucher': check_voucher, 'POST /api/bookings/payment': payment,
    'GET /api/bookings/history': history}


def route(key, f, host):  # key: 'GET /path'
    if key in OPEN:
        return OPEN[key](None, f)
    base, _, token = key.rpartition('/')
    if base in WITH_TOKEN:
        if not (u := q1('SELECT * FROM users WHERE token = ?', token)):
            raise Refuse(401, 'Token not found')
        return WITH_TOKEN[base](u, f)
    if m := re.fullmatch(r'GET /(vip|luxury)\.txt', key):
        return {'status': True, 'kode': 200, 'data': rows('SELECT id, ? || image AS image, title, "desc", produk '
                                                          'FROM interiors WHERE kind = ?', 'http://' + host, m[1])}
    if (m := re.fullmatch(r'GET /(\w+)\.html', key)) and (page := q1('SELECT html FROM pages WHERE slug = ?', m[1])):
        return page[0]
    raise Refuse(404, 'Tidak ditemukan: ' + key)


class Handler(BaseHTTPRequestHandler):
    def do_GET(self): self.answer('GET', {})

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0)).decode('utf-8', 'replace')
        self.answer('POST', {k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()})

    def answer(self, method, form):
        try:
            with LOCK, db:  # one request at a time; a refusal rolls back its changes
                code, out = 200, route(method + ' ' + urlsplit(self.path).path, form,
                                       self.headers.get('Host') or f'127.0.0.1:{PORT}')
        except Refuse as e:
            code, out = e.args[0], {'status': 'ERROR', 'message': e.args[1]}
        except Exception as e:
            code, out = 500, {'status': 'ERROR', 'message': repr(e)}
        html = isinstance(out, str)
        data = (out if html else json.dumps(out)).encode()
        self.send_response(code)
        self.send_header('Content-Type', 'text/html; charset=utf-8' if html else 'application/json')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == '__main__':
    print(f'Tritech backend stand-in on http://127.0.0.1:{PORT}/', flush=True)
    try:
        ThreadingHTTPServer(('127.0.0.1', PORT), Handler).serve_forever()
    except KeyboardInterrupt:
        pass
