"""Stand-in for the app's backend, for local runs and tests.

One process on 127.0.0.1 serves what the app talks to: the main REST API (/api/), the OAuth host
(/oauth/), the two absolute auth URLs (/oauth/sps/oauth/te and /api/profile/auth/mobile) and the chat
WebSocket (/ws/person/). State lives in memory, loaded at start from seed.json beside this file, and
changes as the app calls: what a POST adds the next GET shows. Sign-in is a plain stand-in with no
password check. Python 3.11 stdlib only. Start: python3 server.py --port 8765 (or env STUB_PORT).
"""
import argparse
import base64
import hashlib
import json
import os
import re
import secrets
import struct
import threading
import uuid
import zlib
from datetime import date, datetime, timedelta, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, quote, unquote, urlencode, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
TZ = timezone(timedelta(hours=3))
LOCK = threading.RLock()
BASE = "http://127.0.0.1:8765"  # set in main() from the port


# ---------------------------------------------------------------- time and small helpers

def now():
    return datetime.now(TZ).replace(microsecond=0)


def iso(dt):
    """Zoned date-time as the app's PollDate adapter reads it: 2024-05-01T10:00:00+03:00."""
    return dt.astimezone(TZ).isoformat(timespec="seconds") if dt else None


def parse_dt(s):
    """Reads ISO date-times (with Z, offset or none), plain dates and epoch millis."""
    if s is None or s == "":
        return None
    if isinstance(s, (int, float)) or str(s).isdigit():
        return datetime.fromtimestamp(int(s) / 1000, TZ)
    # a raw '+' of an offset (queries the app sends unencoded) arrives as a space
    s = re.sub(r" (\d\d:?\d\d)$", r"+\1", str(s).strip()).replace("Z", "+00:00")
    try:
        d = datetime.fromisoformat(s)
    except ValueError:
        try:
            d = datetime.strptime(s, "%d.%m.%Y")
        except ValueError:
            return None
    return d if d.tzinfo else d.replace(tzinfo=TZ)


def parse_date(s):
    d = parse_dt(s)
    return d.date() if d else None


def month_start(d, back=0):
    y, m = divmod(d.year * 12 + d.month - 1 - back, 12)
    return date(y, m + 1, 1)


_REL = re.compile(r"^(now|today|month)([+-]\d+)?([dhm]?)$")


def resolve(v):
    """Seed strings 'now-3d', 'now-2h' (date-time), 'today-10d' (date), 'month-2' (first day of a
    month) become dates relative to the server start, so period filters keep finding seed data."""
    if isinstance(v, dict):
        return {k: resolve(x) for k, x in v.items()}
    if isinstance(v, list):
        return [resolve(x) for x in v]
    if isinstance(v, str):
        v = v.replace("{BASE}", BASE)
        m = _REL.match(v)
        if m:
            base, n, unit = m.group(1), int(m.group(2) or 0), m.group(3)
            if base == "month":
                return month_start(date.today(), -n).isoformat()
            delta = timedelta(hours=n) if unit == "h" else timedelta(minutes=n) if unit == "m" else timedelta(days=n)
            return iso(now() + delta) if base == "now" else (date.today() + delta).isoformat()
    return v


class Err(Exception):
    def __init__(self, status, body):
        super().__init__(status)
        self.status, self.body = status, body


def fail(status, message):
    """An error body ErrorMapper reads: its "error" text (also for 403), with "message"/"code"."""
    raise Err(status, {"error": message, "message": message, "code": str(status)})


def invalid(*fields, obj="request"):
    """A validation error: ErrorMapper parses bodies holding fieldErrors and globalErrors."""
    raise Err(400, {"fieldErrors": [{"code": "NotNull", "field": f, "message": "Поле %s не заполнено" % f,
                                     "object_name": obj, "rejected_value": None} for f in fields],
                    "globalErrors": []})


def need(d, *names, obj="request"):
    missing = [n for n in names if dig(d, n) in (None, "", [])]
    if missing:
        invalid(*missing, obj=obj)


def dig(d, path):
    for k in path.split("."):
        if not isinstance(d, dict):
            return None
        d = d.get(k)
    return d


def to_int(v, name):
    if v is None or v == "" or v == "null":
        return None
    try:
        return int(float(v))
    except (TypeError, ValueError):
        raise Err(400, {"fieldErrors": [{"code": "TypeMismatch", "field": name, "message": "Неверное значение %s" % name,
                                         "object_name": "request", "rejected_value": str(v)}], "globalErrors": []})


def page_of(items, page, size, default_size=20):
    """1-based pages; returns the slice and the Meta the app's pagers read."""
    size = size if size and size > 0 else default_size
    page = page if page and page > 0 else 1
    total = len(items)
    meta = {"currentPage": page, "pageSize": size, "pagesCount": max(1, -(-total // size)), "total": total,
            "sortDir": None, "sortField": None}
    return items[(page - 1) * size: page * size], meta


# ---------------------------------------------------------------- generated files

FILES = {}  # id -> (name, content type, bytes)


def make_pdf(lines):
    """A minimal valid one-page PDF with the given text lines (Latin-1 subset; others become '?')."""
    text = "BT /F1 12 Tf 50 790 Td 16 TL " + " ".join(
        "(%s) '" % ln.encode("latin-1", "replace").decode("latin-1").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
        for ln in lines) + " ET"
    objs = ["<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length %d >>\nstream\n%s\nendstream" % (len(text), text),
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"]
    out, offs = b"%PDF-1.4\n", []
    for i, o in enumerate(objs, 1):
        offs.append(len(out))
        out += ("%d 0 obj\n%s\nendobj\n" % (i, o)).encode("latin-1")
    xref = len(out)
    out += ("xref\n0 %d\n0000000000 65535 f \n" % (len(objs) + 1)).encode()
    out += b"".join(b"%010d 00000 n \n" % o for o in offs)
    out += ("trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%%%EOF\n" % (len(objs) + 1, xref)).encode()
    return out


def make_png(rgb=(70, 130, 180), size=16):
    def chunk(t, d):
        return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xFFFFFFFF)
    raw = b"".join(b"\x00" + bytes(rgb) * size for _ in range(size))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def store_file(name, ctype, data):
    fid = uuid.uuid4().hex[:12]
    name = os.path.basename(name or "file") or "file"
    FILES[fid] = (name, ctype or "application/octet-stream", data)
    return fid, "%s/files/%s/%s" % (BASE, fid, quote(name))


def static_path(url):
    """A stored file as the app's static-file fields carry it: a path under the static root, served at /static/."""
    return url.removeprefix(BASE + "/")


def pdf_url(title, lines):
    return store_file(re.sub(r"[^\w.-]+", "_", title.removesuffix(".pdf")) + ".pdf", "application/pdf", make_pdf([title] + lines))[1]


# ---------------------------------------------------------------- state

class State:
    def __init__(self, seed):
        FILES["static-png"] = ("picture.png", "image/png", make_png())
        s = resolve(seed)
        self.seed = s
        self.ids = {}
        self.users = {u["id"]: u for u in s["users"]}
        self.sessions = {u["token"]: u["id"] for u in s["users"] if u.get("token")}
        self.access = {}   # OAuth access token -> user id (None for client_credentials)
        self.refresh = {}  # refresh token -> user id
        self.codes = {}    # authorization code -> {user, client, challenge, redirect}
        self.clients = {}  # client_id -> registration
        self.houses = {h["unom"]: h for h in s["houses"]}
        self.news = {n["id"]: n for n in s["news"]}
        self.anns = {a["id"]: a for a in s["announcements"]}
        self.issues = {i["id"]: i for i in s["issues"]}
        self.polls = {p["id"]: p for p in s["polls"]}
        self.claims = {c["id"]: c for c in s["claims"]}
        self.counters = {c["counterId"]: c for c in s["counters"]}
        self.light = {x["userPlaceId"]: x for x in s["light"]}
        self.bills = {b["uin"]: b for b in s["bills"]}
        self.rooms = {r["roomId"]: r for r in s["chat"]["rooms"]}
        self.messages = {m["messageId"]: m for m in s["chat"]["messages"]}
        self.blacklist = {int(k): set(v) for k, v in s["chat"].get("blacklist", {}).items()}
        self.points = {int(k): v for k, v in s["points"]["history"].items()}
        self.rated = {}
        self.push_tokens = {}
        for u in self.users.values():
            u.setdefault("readNews", [])
            u.setdefault("movedNews", [])
            for a in u["addresses"]:
                a.setdefault("settings", {})
                self.houses.setdefault(a["unom"], {"unom": a["unom"], "street": "ул. Неизвестная", "house": "1"})
        for h in self.houses.values():
            h["protocolLinks"] = [{"fileName": n, "fileLink": pdf_url(n, ["Protocol of the owners' meeting", "House %s" % h["unom"]])}
                                  for n in h.get("protocolFiles", [])]

    def next_id(self, kind, existing):
        cur = self.ids.get(kind) or max([int(x) for x in existing if str(x).isdigit()] + [0])
        self.ids[kind] = cur + 1
        return cur + 1

    # users and addresses
    def by_guid(self, guid):
        return next((u for u in self.users.values() if u["guid"] == guid), None)

    def place(self, user, upid, must=True):
        a = next((a for a in user["addresses"] if a["userPlaceId"] == upid), None)
        if a is None and must:
            fail(404, "Адрес %s не найден" % upid)
        return a

    def places(self, user, ids_text=None, visible=True):
        ids = [to_int(x, "userPlaceIds") for x in str(ids_text or "").split(",") if x.strip() not in ("", "null")]
        return [a for a in user["addresses"] if (not ids or a["userPlaceId"] in ids) and not (visible and a.get("hidden"))]

    def unoms(self, user):
        return {a["unom"] for a in user["addresses"] if not a.get("hidden")}

    def add_points(self, user, pts, text):
        self.points.setdefault(user["id"], []).insert(0, {"createdAt": iso(now()), "points": pts, "description": text})


S = None  # the State, set in main()


# ---------------------------------------------------------------- output shapes

def house_address(h):
    return "%s, д. %s" % (h.get("street", ""), h.get("house", ""))


def addr_out(a):
    h = S.houses[a["unom"]]
    full = house_address(h) + (", кв. %s" % a["flat"] if a.get("flat") else "")
    return {"addressCaption": full, "caption": a.get("caption") or full, "addressCode": str(a["unom"]),
            "localAddressCaption": full, "favorite": a.get("favorite", False), "flat": a.get("flat"), "fls": a.get("fls"),
            "hidden": a.get("hidden", False), "mappingId": a["userPlaceId"], "relationType": a.get("relationType", ["OTHER"]),
            "unom": a["unom"], "userPlaceId": a["userPlaceId"], "iconColor": a.get("iconColor", "#2E7D32"),
            "notification": a.get("notification", True), "mesFls": a.get("mesFls"), "mesFlsCounterNumber": a.get("mesFlsCounterNumber")}


def user_out(u):
    keys = ("birthday", "createdAt", "gender", "guid", "id", "mail", "nickName", "phone", "roles", "trusted",
            "confirmationLevel", "snils")
    d = {k: u.get(k) for k in keys}
    d.update(avatarLink=u.get("avatar"), firstname=u.get("firstname"), lastname=u.get("lastname"), middlename=u.get("middlename"))
    return d


def full_name(u):
    return " ".join(x for x in (u.get("lastname"), u.get("firstname"), u.get("middlename")) if x)


def user_info(u):
    return {"data": {"addresses": [addr_out(a) for a in u["addresses"]], "carNumbers": u.get("carNumbers", []),
                     "settings": u["settings"], "user": user_out(u), "codeByWhomWasInvited": u.get("codeByWhomWasInvited"),
                     "referralCode": u.get("referralCode")}}


def room_address(u, unom=None):
    out = []
    for a in u["addresses"]:
        if not a.get("hidden") and (unom is None or a["unom"] == unom):
            out.append({"address": house_address(S.houses[a["unom"]]), "flat": a.get("flat")})
    return out


# ---------------------------------------------------------------- chat socket hub

class Hub:
    def __init__(self):
        self.conns = {}  # user id -> set of WS
        self.lock = threading.Lock()

    def add(self, ws):
        with self.lock:
            self.conns.setdefault(ws.uid, set()).add(ws)

    def remove(self, ws):
        with self.lock:
            self.conns.get(ws.uid, set()).discard(ws)

    def online(self, uid):
        with self.lock:
            return bool(self.conns.get(uid))

    def send(self, uids, frame):
        text = json.dumps(frame, ensure_ascii=False)
        with self.lock:
            targets = [w for uid in set(uids) for w in self.conns.get(uid, ())]
        for w in targets:
            w.send_text(text)

    def event(self, uids, name, payload):
        self.send(uids, {"data": {"event": name, "data": payload}})


HUB = Hub()


def contacts_of(uid):
    """Users who share a room with uid: they hear when uid's client goes on or off line."""
    return {m["chatUserId"] for r in S.rooms.values() if any(m["chatUserId"] == uid for m in r["members"])
            for m in r["members"] if m["chatUserId"] != uid}


class WS:
    GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11"

    def __init__(self, handler, uid):
        self.sock, self.rfile, self.uid = handler.connection, handler.rfile, uid
        self.wlock = threading.Lock()

    def send_frame(self, op, data=b""):
        n = len(data)
        head = bytes([0x80 | op]) + (bytes([n]) if n < 126 else bytes([126]) + struct.pack(">H", n) if n < 65536
                                     else bytes([127]) + struct.pack(">Q", n))
        try:
            with self.wlock:
                self.sock.sendall(head + data)
        except OSError:
            pass

    def send_text(self, text):
        self.send_frame(0x1, text.encode("utf-8"))

    def read_frame(self):
        h = self.rfile.read(2)
        if len(h) < 2:
            return None
        op, n = h[0] & 0x0F, h[1] & 0x7F
        if n == 126:
            n = struct.unpack(">H", self.rfile.read(2))[0]
        elif n == 127:
            n = struct.unpack(">Q", self.rfile.read(8))[0]
        mask = self.rfile.read(4) if h[1] & 0x80 else b""
        data = self.rfile.read(n)
        if mask:
            data = bytes(b ^ mask[i % 4] for i, b in enumerate(data))
        return h[0] & 0x80, op, data

    def loop(self):
        buf = b""
        while True:
            f = self.read_frame()
            if f is None:
                return
            fin, op, data = f
            if op == 0x8:  # close: echo the status code and stop
                self.send_frame(0x8, data[:2])
                return
            if op == 0x9:
                self.send_frame(0xA, data)
            elif op in (0x1, 0x2, 0x0):
                buf += data
                if fin:
                    buf = b""  # the app sends no frames of its own; text from a client is ignored


# ---------------------------------------------------------------- routing

ROUTES = []
PUBLIC = set()


def route(method, path, public=False):
    rx = re.compile("^" + re.sub(r"\{(\w+)\}", r"(?P<\1>[^/]+)", path) + "$")

    def deco(fn):
        ROUTES.append((method, rx, fn))
        ROUTES.sort(key=lambda t: t[1].groups)  # fixed paths win over {param} ones (poll/creationCheck vs poll/{id})
        if public:
            PUBLIC.add(fn)
        return fn
    return deco


class Raw:
    def __init__(self, data, ctype, status=200, headers=None):
        self.data, self.ctype, self.status, self.headers = data, ctype, status, headers or {}


def html(body, status=200):
    page = "<!doctype html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'>" \
           "<title>Stub</title></head><body style='font-family:sans-serif;margin:2em'>%s</body></html>" % body
    return Raw(page.encode(), "text/html; charset=utf-8", status)


def redirect(url):
    return Raw(b"", "text/plain", 302, {"Location": url})


class Req:
    def __init__(self, handler, method, path, query, params):
        self.h, self.method, self.path, self.params = handler, method, path, params
        self.q = parse_qs(query, keep_blank_values=True)
        self.body = read_body(handler)
        self.ctype = handler.headers.get("Content-Type", "")
        self.user = None
        self._json = None
        self.parts = parse_multipart(self.body, self.ctype) if "multipart/form-data" in self.ctype else []
        self.form = {k: v[-1] for k, v in parse_qs(self.body.decode("utf-8", "replace"), keep_blank_values=True).items()} \
            if "x-www-form-urlencoded" in self.ctype else {}

    def arg(self, name, default=None):
        v = self.q.get(name)
        return v[-1] if v else default

    def int(self, name, required=False):
        v = to_int(self.arg(name), name)
        if v is None and required:
            invalid(name)
        return v

    def str(self, name, required=False):
        v = self.arg(name)
        if required and not v:
            invalid(name)
        return v

    def pint(self, name):
        return to_int(self.params[name], name)

    @property
    def json(self):
        if self._json is None:
            try:
                self._json = json.loads(self.body.decode("utf-8") or "null")
            except ValueError:
                fail(400, "Тело запроса не является JSON")
            if self._json is None:
                invalid("body")
        return self._json

    def part_json(self, name):
        p = next((p for p in self.parts if p["name"] == name), None)
        if p is None:
            invalid(name)
        try:
            return json.loads(p["data"].decode("utf-8"))
        except ValueError:
            fail(400, "Часть %s не является JSON" % name)

    def files(self):
        return [p for p in self.parts if p["filename"] is not None]


def read_body(h):
    if "chunked" in h.headers.get("Transfer-Encoding", "").lower():
        out = b""
        while True:
            size = int(h.rfile.readline().split(b";")[0].strip() or b"0", 16)
            if size == 0:
                while h.rfile.readline() not in (b"\r\n", b"\n", b""):
                    pass
                return out
            out += h.rfile.read(size)
            h.rfile.readline()
    n = int(h.headers.get("Content-Length") or 0)
    return h.rfile.read(n) if n else b""


def parse_multipart(body, ctype):
    m = re.search(r'boundary="?([^";]+)"?', ctype)
    if not m:
        fail(400, "multipart без boundary")
    parts = []
    for chunk in body.split(b"--" + m.group(1).encode())[1:]:
        if chunk.startswith(b"--"):
            break
        head, _, data = chunk.lstrip(b"\r\n").partition(b"\r\n\r\n")
        hdrs = {}
        for line in head.decode("utf-8", "replace").split("\r\n"):
            k, _, v = line.partition(":")
            hdrs[k.strip().lower()] = v.strip()
        cd = hdrs.get("content-disposition", "")
        nm, fn = re.search(r'\bname="([^"]*)"', cd), re.search(r'filename="([^"]*)"', cd)
        parts.append({"name": nm.group(1) if nm else "", "filename": fn.group(1) if fn else None,
                      "ctype": hdrs.get("content-type", ""), "data": data[:-2] if data.endswith(b"\r\n") else data})
    return parts


def save_uploads(r):
    out = []
    for p in r.files():
        ctype = p["ctype"] or "application/octet-stream"
        out.append(store_file(p["filename"] or p["name"], ctype, p["data"]))
    return out


# ================================================================ OAuth host (/oauth/) and sign-in

def oauth_error(code, desc, status=400):
    raise Err(status, {"error": code, "error_description": desc})


def issue_tokens(uid, scope="openid profile"):
    at = "at-" + secrets.token_urlsafe(24)
    S.access[at] = uid
    out = {"access_token": at, "token_type": "Bearer", "expires_in": 3600, "scope": scope}
    if uid is not None:
        rt = "rt-" + secrets.token_urlsafe(24)
        S.refresh[rt] = uid
        b64 = lambda d: base64.urlsafe_b64encode(json.dumps(d).encode()).rstrip(b"=").decode()
        claims = {"sub": S.users[uid]["guid"], "iat": int(now().timestamp()), "exp": int(now().timestamp()) + 3600}
        out.update(refresh_token=rt, id_token="%s.%s.%s" % (b64({"alg": "none", "typ": "JWT"}), b64(claims), "stub"))
    return out


@route("POST", "/oauth/sps/oauth/register", public=True)
def oauth_register(r):
    b = r.json
    missing = [k for k in ("software_id", "device_type", "software_statement") if not b.get(k)]
    if missing:
        oauth_error("invalid_client_metadata", "missing: " + ", ".join(missing))
    cid = "client-" + secrets.token_hex(8)
    reg = {"client_id": cid, "client_secret": secrets.token_urlsafe(24), "client_secret_expires_at": 0,
           "device_type": b["device_type"], "grant_types": ["authorization_code", "refresh_token", "client_credentials"],
           "redirect_uris": ["com.example.diary:/oauth2redirect/sudir/login", "com.example.diary:/oauth2redirect/sudir/logout"],
           "registration_access_token": secrets.token_urlsafe(16),
           "registration_client_uri": BASE + "/oauth/sps/oauth/register/" + cid, "response_types": ["code"],
           "scope": "openid profile", "software_id": b["software_id"], "software_version": b.get("software_version", "1"),
           "token_endpoint_auth_method": "client_secret_basic"}
    S.clients[cid] = reg
    return reg


@route("GET", "/oauth/sps/oauth/ae", public=True)
def oauth_authorize(r):
    """The browser leg: a page with one link per seed user; following one (or calling with &user=ID)
    redirects to redirect_uri with ?code=...&state=... . No password is asked."""
    uri, state = r.arg("redirect_uri"), r.arg("state")
    if not uri:
        return html("<p>redirect_uri is missing</p>", 400)

    def back(**kw):
        if state:
            kw["state"] = state
        return redirect(uri + ("&" if "?" in uri else "?") + urlencode(kw))
    if r.arg("response_type", "code") != "code":
        return back(error="unsupported_response_type")
    if r.arg("client_id") not in S.clients:
        return back(error="unauthorized_client")
    uid = r.int("user")
    if uid is not None:
        if uid not in S.users:
            return back(error="access_denied")
        code = secrets.token_urlsafe(16)
        S.codes[code] = {"user": uid, "client": r.arg("client_id"), "challenge": r.arg("code_challenge"),
                         "method": r.arg("code_challenge_method"), "redirect": uri}
        return back(code=code)
    q = {k: v[-1] for k, v in r.q.items()}
    esc = lambda s: str(s).replace("&", "&amp;").replace("<", "&lt;").replace("'", "&#39;")
    links = "".join("<p><a style='font-size:1.3em' href='?%s'>Войти: %s</a></p>" % (esc(urlencode(dict(q, user=u["id"]))), esc(full_name(u)))
                    for u in S.users.values())
    cancel = uri + ("&" if "?" in uri else "?") + urlencode(dict({"error": "access_denied"}, **({"state": state} if state else {})))
    return html("<h3>Вход (заглушка)</h3>%s<p><a href='%s'>Отмена</a></p>" % (links, esc(cancel)))


@route("POST", "/oauth/sps/oauth/te", public=True)
def oauth_token(r):
    """Token endpoint for both the OAuth base URL and AuthApi2's absolute URL."""
    f = r.form or (r.json if r.body and "json" in r.ctype else {})
    gt = f.get("grant_type")
    if gt == "authorization_code":
        c = S.codes.pop(f.get("code") or "", None)
        if not c:
            oauth_error("invalid_grant", "unknown or already used code")
        if f.get("redirect_uri") and f["redirect_uri"] != c["redirect"]:
            oauth_error("invalid_grant", "redirect_uri mismatch")
        v = f.get("code_verifier")
        if c["challenge"] and v:
            calc = base64.urlsafe_b64encode(hashlib.sha256(v.encode()).digest()).rstrip(b"=").decode() if c["method"] == "S256" else v
            if calc != c["challenge"]:
                oauth_error("invalid_grant", "code_verifier does not match code_challenge")
        return issue_tokens(c["user"])
    if gt == "refresh_token":
        uid = S.refresh.get(f.get("refresh_token") or "")
        if uid is None:
            oauth_error("invalid_grant", "unknown refresh_token")
        return issue_tokens(uid)
    if gt == "client_credentials":
        return issue_tokens(None, f.get("scope") or "profile")
    oauth_error("unsupported_grant_type", "grant_type %r is not supported" % gt)


@route("GET", "/oauth/sps/login/logout", public=True)
def oauth_logout(r):
    uri = r.arg("post_logout_redirect_uri")
    return redirect(uri) if uri else html("<p>Вы вышли.</p>")


@route("GET", "/oauth/sps/reg", public=True)
def oauth_reg(r):
    return html("<h3>Регистрация (заглушка)</h3><p>Учётные записи заданы в seed.json; войдите через экран входа.</p>")


@route("POST", "/api/profile/auth/mobile", public=True)
def auth_mobile(r):
    at = r.str("accessToken", True)
    r.str("idToken", True)
    uid = S.access.get(at)
    if uid is None:
        fail(403, "Недействительный токен доступа")
    tok = "sess-" + secrets.token_urlsafe(24)
    S.sessions[tok] = uid
    return {"data": {"token": tok}}


# ================================================================ files and the payment page

@route("GET", "/files/bills/{uin}", public=True)
def bill_pdf(r):
    b = S.bills.get(r.params["uin"].removesuffix(".pdf")) or fail(404, "Счёт не найден")
    return Raw(make_pdf(["Bill (EPD) %s" % b["uin"], "Period: %s" % b["period"], "Accrued: %.2f" % b["accrual"],
                         "Insurance: %.2f" % b.get("insurance", 0), "Status: %s" % b["status"]]), "application/pdf")


@route("GET", "/files/{fid}/{name}", public=True)
@route("GET", "/static/files/{fid}/{name}", public=True)
def get_file(r):
    f = FILES.get(r.params["fid"]) or fail(404, "Файл не найден")
    return Raw(f[2], f[1])


def pay_target(v):
    if v.get("uin"):
        b = S.bills.get(v["uin"]) or fail(404, "Счёт не найден")
        amount = b["accrual"] + (b.get("insurance", 0) if str(v.get("ins", "0")) == "1" else 0)
        return "Счёт %s за %s" % (b["uin"], b["period"]), amount, b, None
    upid = to_int(v.get("userPlaceId"), "userPlaceId")
    light = S.light.get(upid) or fail(404, "Начисление не найдено")
    return "Электроэнергия, л/с %s" % light["mesFls"], light["charge"], None, light


@route("GET", "/pay", public=True)
def pay_page(r):
    v = {k: x[-1] for k, x in r.q.items()}
    title, amount, bill, light = pay_target(v)
    if (bill and bill["status"] == "PAID") or (light and amount <= 0):
        return html("<h3>%s</h3><p>Уже оплачено.</p>" % title)
    hidden = "".join("<input type='hidden' name='%s' value='%s'>" % (k, str(x).replace("'", "")) for k, x in v.items())
    return html("<h3>%s</h3><p>К оплате: %.2f ₽</p><form method='post'>%s<button style='font-size:1.3em'>Оплатить</button></form>"
                % (title, amount, hidden))


@route("POST", "/pay", public=True)
def pay_submit(r):
    v = dict(r.form)
    v.update({k: x[-1] for k, x in r.q.items()})
    title, amount, bill, light = pay_target(v)
    if bill:
        bill.update(status="PAID", paymentDate=date.today().isoformat(), paymentAmount="%.2f" % amount)
        # The bank's page hands the result back in the address the app's web view reads.
        return redirect("%s/pay?%s" % (BASE, urlencode({"uin": bill["uin"], "result": "IN_PROGRESS"})))
    elif amount > 0:
        light["history"].insert(0, {"amount": amount, "paymentDate": date.today().isoformat(), "period": month_start(date.today()).isoformat(),
                                    "status": "PAID", "title": "Оплата электроэнергии", "paymentWay": "Карта",
                                    "uin": "E%s" % secrets.token_hex(6), "epdType": "REGULAR"})
        light["paid"] = light.get("paid", 0) + amount
        light["charge"] = 0.0
    return html("<h3>%s</h3><p>Оплата %.2f ₽ прошла.</p>" % (title, amount))


# ================================================================ ProfileApi, ScoresApi.postPromoCode, NeighborsApi count

@route("GET", "/api/profile/user/getInfo")
def get_info(r):
    return user_info(r.user)


@route("POST", "/api/profile/user/updateNickName/")
def update_nick(r):
    nick = r.str("nickName", True).strip()
    if not nick or len(nick) > 40:
        invalid("nickName")
    r.user["nickName"] = nick


SETTING_KEYS = {"disableMessages": ("disableMessages",), "isPollEmail": ("polls", "email"), "isPollPush": ("polls", "push"),
                "isPollSms": ("polls", "sms"), "isRequestEmail": ("requests", "email"), "isRequestPush": ("requests", "push"),
                "isRequestSms": ("requests", "sms"), "isShowEmail": ("showEmail",), "isShowName": ("showName",),
                "isShowTelephone": ("showTelephone",), "isShowBirthday": ("showBirthday",)}


@route("POST", "/api/profile/user/updateDisplayAndNotification/")
def update_settings(r):
    b = r.json
    st = r.user["settings"]
    for k, v in b.items():
        if k in SETTING_KEYS and v is not None:
            path = SETTING_KEYS[k]
            (st.setdefault(path[0], {}) if len(path) == 2 else st)[path[-1]] = bool(v)


@route("PUT", "/api/profile/notify/savePushToken/")
def save_push(r):
    need(r.json, "token")
    S.push_tokens.setdefault(r.user["id"], {})[r.json["token"]] = r.json.get("type")


@route("DELETE", "/api/profile/notify/deletePushToken/")
def delete_push(r):
    need(r.json, "token")
    if S.push_tokens.get(r.user["id"], {}).pop(r.json["token"], "none") == "none":
        fail(404, "Токен не найден")


@route("GET", "/_state/{name}", public=True)
def state_for_tests(r):
    """Not an app route: the in-memory state of that name (push_tokens, ...), for tests to check."""
    name = r.params["name"]
    value = getattr(S, name) if hasattr(S, name) else globals()[name.upper()]  # module-level stores, as SUBMISSIONS
    return Raw(json.dumps(value, default=str).encode(), "application/json")


@route("DELETE", "/api/profile/user/deleteAvatar/")
def delete_avatar(r):
    r.user["avatar"] = None


@route("POST", "/api/profile/user/updateAvatar/")
def update_avatar(r):
    files = save_uploads(r)
    if not files:
        invalid("photo")
    r.user["avatar"] = static_path(files[0][1])
    return {"data": r.user["avatar"]}


@route("POST", "/api/profile/referral/")
def promo_code(r):
    code = (r.json.get("code") or "").strip()
    if not code:
        invalid("code")
    if code == r.user.get("referralCode"):
        fail(400, "Нельзя применить свой код")
    if r.user.get("codeByWhomWasInvited"):
        fail(400, "Код приглашения уже применён")
    owner = next((u for u in S.users.values() if u.get("referralCode") == code), None) or fail(404, "Код не найден")
    r.user["codeByWhomWasInvited"] = code
    S.add_points(r.user, 50, "Приглашение по коду")
    S.add_points(owner, 50, "Приглашённый сосед")
    return {"data": "Код применён, начислено 50 баллов"}


@route("GET", "/api/profile/user/countNeighbors/")
def count_neighbors(r):
    return {"data": str(len(neighbours(r.user, S.unoms(r.user))))}


def neighbours(user, unoms):
    return [u for u in S.users.values() if u["id"] != user["id"] and S.unoms(u) & set(unoms)]


@route("GET", "/api/profile/user/getProfile/")
def neighbor_profile(r):
    unom, guid = r.int("unom", True), r.str("profileGuidOwner", True)
    u = S.by_guid(guid)
    if not u or unom not in S.unoms(u):
        fail(404, "Пользователь не найден")
    st = u["settings"]
    addrs = [addr_out(a) for a in u["addresses"] if not a.get("hidden")]
    return {"data": {"addresses": [a["addressCaption"] for a in addrs], "shortAddresses": [a["localAddressCaption"] for a in addrs],
                     "avatarLink": u.get("avatar"), "email": u.get("mail") if st.get("showEmail") else None, "guid": u["guid"],
                     "id": str(u["id"]), "name": full_name(u) if st.get("showName") else None, "nickName": u.get("nickName"),
                     "phone": u.get("phone") if st.get("showTelephone") else None, "disableMessages": st.get("disableMessages", False),
                     "unoms": sorted(S.unoms(u)), "birthday": u.get("birthday") if st.get("showBirthday") else None}}


# ================================================================ AddressApi

@route("GET", "/api/address/find/search")
def search_street(r):
    text = r.str("text", True).lower()
    found = [{"address": house_address(h), "unom": h["unom"]} for h in S.houses.values()]
    found += [s for s in S.seed.get("streets", []) if s["unom"] not in S.houses]
    return {"data": [x for x in found if all(w in x["address"].lower() for w in text.split())][:20]}


@route("GET", "/api/error-service/errors/check/")
def check_errors(r):
    r.str("scope", True)
    if S.places(r.user):
        return {"data": {"message": None, "state": "NORMAL", "button": None, "content": None, "substitutions": []}}
    return {"data": {"message": "Нет адресов", "state": "UPDATE", "content": "Добавьте адрес, чтобы пользоваться разделом",
                     "button": {"text": "Добавить адрес", "link": "address/add"}, "substitutions": []}}


ADDRESS_TYPES = {"OWNER": "Собственник", "REGISTERED": "Зарегистрирован", "LIVES": "Проживаю", "UNOFFICIAL": "Арендатор"}


@route("GET", "/api/profile/address/form/{userPlaceId}")
def address_form(r):
    a = S.place(r.user, r.pint("userPlaceId"))
    h = S.houses[a["unom"]]
    rel = (a.get("relationType") or ["OTHER"])[0]
    return {"data": {"flat": a.get("flat"), "fls": a.get("fls"), "house": h.get("house"), "mesCounterNumber": a.get("mesFlsCounterNumber"),
                     "mesFls": a.get("mesFls"), "phone": a.get("phone"), "street": h.get("street"), "userPlaceId": a["userPlaceId"],
                     "ownership": {"comment": None, "message": None, "state": "OWNED_CONFIRMED" if rel == "OWNER" else "NOT_OWNED",
                                   "switched": rel == "OWNER", "disabled": False},
                     "addressType": {"id": rel, "value": ADDRESS_TYPES.get(rel, "Другое")}}}


@route("POST", "/api/profile/address/{id}/hide")
def hide_address(r):
    S.place(r.user, r.pint("id"))["hidden"] = True


@route("POST", "/api/profile/address/{id}/reveal")
def reveal_address(r):
    S.place(r.user, r.pint("id"))["hidden"] = False


def address_fields(a, b):
    for key, src in (("flat", "flat"), ("fls", "fls"), ("mesFls", "mesFls"), ("mesFlsCounterNumber", "mesCounterNumber"), ("phone", "phone")):
        if b.get(src) is not None:
            a[key] = str(b[src]).strip() or None
    if b.get("addressType"):
        if b["addressType"] not in ADDRESS_TYPES:
            invalid("addressType")
        a["relationType"] = [b["addressType"]]


@route("POST", "/api/profile/address/")
def add_address(r):
    b = r.json
    need(b, "unom")
    unom = to_int(b["unom"], "unom")
    if unom not in S.houses:
        known = next((s for s in S.seed.get("streets", []) if s["unom"] == unom), None) or fail(404, "Дом %s не найден" % unom)
        street, _, house = known["address"].rpartition(", д. ")
        S.houses[unom] = {"unom": unom, "street": street, "house": house or "1", "protocolLinks": []}
    flat = (b.get("flat") or "").strip() or None
    if any(a["unom"] == unom and a.get("flat") == flat for a in r.user["addresses"]):
        fail(400, "Этот адрес уже добавлен")
    upid = S.next_id("userPlace", [a["userPlaceId"] for u in S.users.values() for a in u["addresses"]])
    a = {"userPlaceId": upid, "unom": unom, "relationType": ["UNOFFICIAL"], "hidden": False, "settings": {}}
    address_fields(a, b)
    r.user["addresses"].append(a)
    if a.get("fls"):  # a payer code brings the flat's water meters with it
        for kind in ("ХВС", "ГВС"):
            cid = S.next_id("counter", S.counters)
            S.counters[cid] = {"counterId": cid, "userPlaceId": upid, "typeName": kind, "num": "%08d" % cid, "paycode": int(re.sub(r"\D", "", a["fls"]) or 0),
                               "checkUpDate": (date.today() + timedelta(days=700)).isoformat(), "endDate": None, "active": True, "indications": []}
    for room in S.rooms.values():  # join the house chat
        if room["type"] == "GROUP" and room["unom"] == unom and not member(room, r.user["id"]):
            room["members"].append({"chatUserId": r.user["id"], "deleted": False, "messageReadTime": iso(now())})
            HUB.event([m["chatUserId"] for m in room["members"]], "room_added_member", {"room_id": room["roomId"], "added_user_id": r.user["guid"]})
    S.add_points(r.user, 10, "Добавлен адрес")
    return {"data": str(upid)}


@route("PUT", "/api/profile/address/{userPlaceId}")
def update_address(r):
    a = S.place(r.user, r.pint("userPlaceId"))
    b = r.json
    if b.get("unom") is not None and to_int(b["unom"], "unom") != a["unom"]:
        fail(400, "Дом адреса менять нельзя; добавьте новый адрес")
    address_fields(a, b)


ADDR_SETTINGS = ("enableCountersPush", "enableMeetingPush", "enableNewsPush", "enablePaymentsPush", "enablePollsPush", "enableRequestPush",
                 "enableEDNewsPush", "enableChatPush", "enableGroupChatPush", "enableAnnouncementsPush")


@route("GET", "/api/profile/address/settings/{id}/")
def address_settings(r):
    a = S.place(r.user, r.pint("id"))
    d = {k: a["settings"].get(k, True) for k in ADDR_SETTINGS}
    d["userPlaceId"] = a["userPlaceId"]
    return {"data": d}


@route("POST", "/api/profile/address/settings/{id}/update/")
def update_address_settings(r):
    a = S.place(r.user, r.pint("id"))
    for k, v in r.json.items():
        if k in ADDR_SETTINGS and v is not None:
            a["settings"][k] = bool(v)


@route("GET", "/api/profile/address/types/")
def address_types(r):
    has_owner = any("OWNER" in a.get("relationType", []) for a in r.user["addresses"])
    return {"data": [{"id": k, "name": v, "isAllowed": True, "reason": None} for k, v in ADDRESS_TYPES.items()]
            + [{"id": "OTHER", "name": "Другое", "isAllowed": has_owner, "reason": None if has_owner else "Доступно собственникам"}]}


# ================================================================ CountersApi (+ AddressApi.getCountersByPayerCode)

def counter_out(c):
    ind = sorted(c["indications"], key=lambda i: i["period"])
    return {"counterId": c["counterId"], "typeName": c["typeName"], "num": c["num"], "checkUpDate": c.get("checkUpDate"),
            "endDate": c.get("endDate"), "indications": ind, "lastIndication": ind[-1] if ind else None, "checkIndication": None}


def my_counter(r, cid):
    c = S.counters.get(cid)
    if not c or not S.place(r.user, c["userPlaceId"], must=False):
        fail(404, "Счётчик %s не найден" % cid)
    return c


@route("GET", "/api/efp/counters/listByPayerCode/")
def counters_list(r):
    out = []
    for a in S.places(r.user, r.arg("userPlaceIds")):
        if not a.get("fls"):
            continue
        h = S.houses[a["unom"]]
        cs = [c for c in S.counters.values() if c["userPlaceId"] == a["userPlaceId"]]
        out.append({"userPlaceId": a["userPlaceId"], "fls": a["fls"], "mesFls": a.get("mesFls"), "mesCounterNumber": a.get("mesFlsCounterNumber"),
                    "phone": a.get("phone"), "flat": a.get("flat"),
                    "address": {"street": h.get("street"), "house": h.get("house"), "flat": a.get("flat"), "okrug": h.get("okrug"),
                                "district": h.get("district"), "unom": a["unom"]},
                    "activeCounters": [counter_out(c) for c in cs if c.get("active", True)],
                    "inactiveCounters": [counter_out(c) for c in cs if not c.get("active", True)]})
    return {"data": out}


@route("PUT", "/api/efp/counters/addIndications/")
def add_indication(r):
    period, cid = r.str("period", True), r.int("counterId", True)
    try:
        value = float(r.str("indication", True))
    except ValueError:
        invalid("indication")
    c = my_counter(r, cid)
    d = parse_date(period) or invalid("period")
    # The app sends its period date (a day of the month; the 1st-3rd stand for the month before) and reads it back as sent.
    p = d.isoformat()
    prev = [i for i in c["indications"] if i["period"][:7] < p[:7]]
    if value < 0 or (prev and value < max(prev, key=lambda i: i["period"])["indication"]):
        fail(400, "Показание не может быть меньше предыдущего")
    c["indications"] = [i for i in c["indications"] if i["period"][:7] != p[:7]] + [{"period": p, "indication": value}]
    return {"data": {"counterId": cid, "result": True}}


@route("DELETE", "/api/efp/counters/removeLastValue/")
def remove_last(r):
    c = my_counter(r, r.int("counterId", True))
    if not c["indications"]:
        fail(400, "Нет показаний для удаления")
    c["indications"].remove(max(c["indications"], key=lambda i: i["period"]))


@route("GET", "/api/efp/counters/archiveByPeriod/")
def counters_archive(r):
    c = my_counter(r, r.int("counterId", True))
    start, end = parse_date(r.str("dateStart", True)), parse_date(r.str("dateEnd", True))
    if not start or not end:
        invalid("dateStart" if not start else "dateEnd")
    ind = [i for i in sorted(c["indications"], key=lambda i: i["period"]) if start.replace(day=1).isoformat() <= i["period"] <= end.isoformat()]
    return {"data": {"counterId": c["counterId"], "paycode": c.get("paycode"), "year": start.year, "error": None, "indications": ind}}


def my_light(r, upid):
    a = S.place(r.user, upid)
    light = S.light.get(a["userPlaceId"])
    mes = r.arg("mesFls")
    if not light or (mes and mes != light["mesFls"]):
        fail(404, "Лицевой счёт электроэнергии не найден")
    num = r.arg("mesFlsCounterNumber")
    if num and num != light["counterNumber"]:
        fail(404, "Счётчик %s не найден" % num)
    return light


def light_out(light, rd):
    zones = light["zones"]
    d = {"DT_OBRZ": rd["date"], "NM_OBH": rd.get("how", "Мобильное приложение"), "TP_OBH": "Показания абонента",
         "SH_UST": light.get("installed"), "SH_ZNK": light.get("significance")}
    for n in (1, 2, 3):
        z = zones[n - 1] if n <= len(zones) else None
        v = rd.get("t%d" % n) if z else None
        d.update({"NM_T%d" % n: z, "POK_T%d" % n: v, "VL_T%d" % n: None if v is None else str(v), "PR_ZONE_T%d" % n: light.get("zoneHours", [None] * 3)[n - 1] if z else None})
    return d


@route("GET", "/api/efp/light/getLastIndication/")
def light_last(r):
    light = my_light(r, r.int("userPlaceId", True))
    rds = sorted(light["readings"], key=lambda x: x["date"])
    return {"data": light_out(light, rds[-1]) if rds else None}


@route("GET", "/api/efp/light/allIndications/")
def light_all(r):
    light = my_light(r, r.int("userPlaceId", True))
    start, end = parse_dt(r.str("start", True)), parse_dt(r.str("end", True))
    if not start or not end:
        invalid("start" if not start else "end")
    end = end + timedelta(days=1) if len(r.str("end")) <= 10 else end
    return {"data": [light_out(light, x) for x in sorted(light["readings"], key=lambda x: x["date"], reverse=True)
                     if start <= parse_dt(x["date"]) < end]}


@route("POST", "/api/efp/light/addIndication/")
def light_add(r):
    light = my_light(r, r.int("userPlaceId", True))
    vals = [r.int("t%d" % n) for n in range(1, len(light["zones"]) + 1)]
    for n, v in enumerate(vals, 1):
        if v is None:
            invalid("t%d" % n)
    last = max(light["readings"], key=lambda x: x["date"]) if light["readings"] else {}
    for n, v in enumerate(vals, 1):
        if v < (last.get("t%d" % n) or 0):
            return {"data": {"resultCode": 2, "resultDetails": "Показание T%d меньше предыдущего (%s)" % (n, last["t%d" % n])}}
    rd = {"date": iso(now()), "how": "Мобильное приложение"}
    rd.update({"t%d" % n: v for n, v in enumerate(vals, 1)})
    light["readings"].append(rd)
    light["charge"] = round(light["charge"] + sum((v - (last.get("t%d" % n) or v)) * light["tariffs"][n - 1] for n, v in enumerate(vals, 1)), 2)
    return {"data": {"resultCode": 0, "resultDetails": "Показания приняты"}}


@route("GET", "/api/efp/light/balance/")
def light_balance(r):
    light = my_light(r, r.int("userPlaceId"))
    ms = month_start(date.today())
    dt = lambda d: iso(datetime.combine(d, datetime.min.time(), TZ))
    return {"data": {"ID_KNG": light["userPlaceId"], "NM_ABN": int(re.sub(r"\D", "", light["mesFls"]) or 0), "DT_ST": dt(ms),
                     "DT_EN": dt(month_start(ms, -1) - timedelta(days=1)), "DT_RAS": dt(ms), "SM_DOLG": light.get("debt", 0.0),
                     "SM_PAY": light.get("paid", 0.0), "SM_RETURNS": 0.0, "SM_RAS": light["charge"], "SM_TRANS": 0.0,
                     "SM_BALANCE": round(-light["charge"] - light.get("debt", 0.0), 2)}}


# ================================================================ PaymentsApi

PERIOD_MONTHS = {"MONTH": 1, "QUARTER": 3, "HALF_YEAR": 6, "YEAR": 12}


def epd_out(b):
    latest = max((x["period"] for x in S.bills.values() if x["userPlaceId"] == b["userPlaceId"]), default=None)
    return {"Uin": b["uin"], "AccrualAmount": b["accrual"], "InsuranceAmount": b.get("insurance", 0.0), "Period": b["period"],
            "EpdType": b.get("type", "REGULAR"), "IsActualEpd": b["period"] == latest, "PaymentAmount": b.get("paymentAmount"),
            "PaymentDate": b.get("paymentDate"), "PaymentStatus": b["status"], "Initiator": b.get("initiator"),
            "CreateDate": b.get("created"), "PenaltyAmount": b.get("penalty", "0"), "link": "/files/bills/%s.pdf" % b["uin"]}


@route("GET", "/api/efp/epd/list/")
def payments(r):
    ids = ",".join(x for x in str(r.arg("userPlaceIds") or "").split(",") if x.strip().isdigit())
    months = PERIOD_MONTHS.get((r.arg("period") or "").upper())
    # A bill is issued for the month before, so a period of N months reaches N months back from this one.
    cutoff = month_start(date.today(), months).isoformat() if months else ""
    out = []
    for a in S.places(r.user, ids):
        h = S.houses[a["unom"]]
        epds = sorted((b for b in S.bills.values() if b["userPlaceId"] == a["userPlaceId"] and b["period"] >= cutoff),
                      key=lambda b: b["period"], reverse=True)
        out.append({"address": {"unom": a["unom"], "address": house_address(h), "flat": a.get("flat")}, "epds": [epd_out(b) for b in epds]})
    return {"data": out}


@route("POST", "/api/mospay/api/v1/payment/url/")
def payment_url(r):
    b = r.json
    need(b, "uin")
    bill = S.bills.get(b["uin"])
    if not bill or not S.place(r.user, bill["userPlaceId"], must=False):
        fail(404, "Счёт не найден")
    if bill["status"] == "PAID":
        fail(400, "Счёт уже оплачен")
    return {"data": "%s/pay?%s" % (BASE, urlencode({"uin": bill["uin"], "ins": b.get("needIns", 0)}))}


@route("GET", "/api/mospay/api/v1/mosenergo/charges/")
def electricity_charges(r):
    light = my_light(r, r.int("userPlaceId", True))
    return {"data": {"id": "charge-%s-%s" % (light["userPlaceId"], date.today().strftime("%Y%m")), "amount": light["charge"],
                     "userPlaceId": light["userPlaceId"]}}


@route("GET", "/api/mospay/api/v1/mosenergo/history/")
def electricity_history(r):
    light = my_light(r, r.int("userPlaceId", True))
    start, end = parse_date(r.arg("startDate")), parse_date(r.arg("endDate"))
    status = (r.arg("status") or "").upper()
    items = [dict(h, userPlaceId=light["userPlaceId"], insuranceAmount=0.0, paymentName=h.get("title"))
             for h in light["history"] if (not start or h["paymentDate"] >= start.isoformat())
             and (not end or h["paymentDate"] <= end.isoformat()) and (status not in ("PAID", "NOT_PAID") or h["status"] == status)]
    items, meta = page_of(items, r.int("page"), r.int("size"))
    return {"data": items, "meta": meta}


@route("POST", "/api/mospay/api/v1/mosenergo/url/")
def electricity_pay_url(r):
    b = r.json
    need(b, "rqUID", "userPlaceId")
    light = S.light.get(to_int(b["userPlaceId"], "userPlaceId"))
    if not light or not S.place(r.user, light["userPlaceId"], must=False):
        fail(404, "Лицевой счёт электроэнергии не найден")
    if light["charge"] <= 0:
        fail(400, "Нет начислений к оплате")
    return {"data": "%s/pay?%s" % (BASE, urlencode({"userPlaceId": light["userPlaceId"], "rq": b["rqUID"]}))}


# ================================================================ ScoresApi

def points_of(u):
    h = S.points.get(u["id"], [])
    earned = sum(x["points"] for x in h if x["points"] > 0)
    spent = -sum(x["points"] for x in h if x["points"] < 0)
    return earned, spent


@route("GET", "/api/ag/api/v1/points/eh/")
def points_eh(r):
    e, s = points_of(r.user)
    return {"data": e - s}


@route("GET", "/api/ag/api/v1/points/")
def points_all(r):
    e, s = points_of(r.user)
    return {"data": {"allPoints": e, "currentPoints": e - s, "spentPoints": s}}


@route("GET", "/api/ag/api/v1/points/spend/")
def points_spend(r):
    return {"data": S.seed["points"]["banners"]}


@route("GET", "/api/ag/api/v1/points/historyAll/")
def points_history(r):
    return {"data": sorted(S.points.get(r.user["id"], []), key=lambda x: x["createdAt"], reverse=True)}


# ================================================================ InfoApi, ServicesApi, FeedbackApi, ErrorRateApi

def houses_arg(r, name):
    unoms = [to_int(x, name) for x in r.str(name, True).split(",") if x.strip()]
    return [S.houses[u] for u in unoms if u in S.houses] or fail(404, "Дом не найден")


@route("GET", "/api/info/api/v1/info/protocolFiles/")
def protocol_files(r):
    return {"data": houses_arg(r, "unom")[0]["protocolLinks"]}


@route("GET", "/api/info/api/v1/info/house/")
def house_info(r):
    return {"data": [{"houseInfo": dict(h.get("info", {}), unom=h["unom"], address=house_address(h)),
                      "btiInfo": {"countLivingRoom": h.get("countLivingRoom")}} for h in houses_arg(r, "unoms")]}


@route("GET", "/api/info/api/v1/info/uk/")
def uk_info(r):
    return {"data": {str(h["unom"]): h["uk"] for h in houses_arg(r, "unoms") if h.get("uk")}}


@route("GET", "/api/info/api/v1/info/overhaul/")
def overhaul_info(r):
    return {"data": [{"works": h.get("overhaul", [])} for h in houses_arg(r, "unoms")]}


@route("GET", "/api/info/api/v1/service/list/")
def services_list(r):
    return {"data": [{"id": s["id"], "name": s["name"]} for s in S.seed["services"]]}


@route("GET", "/api/info/api/v1/service/{id}/")
def service(r):
    s = next((s for s in S.seed["services"] if s["id"] == r.pint("id")), None) or fail(404, "Услуга не найдена")
    return {"data": s}


SUBMISSIONS = []


def submission_check(r, upid):
    if upid is not None:
        S.place(r.user, upid)
    today = now().date().isoformat()  # the day of the stamps below (server time zone)
    if sum(1 for s in SUBMISSIONS if s["user"] == r.user["id"] and s["at"].startswith(today)) >= 5:
        fail(403, "Не больше 5 обращений в день")


@route("GET", "/api/feedback/api/v1/submission/creationPermissionCheck/")
def feedback_check(r):
    submission_check(r, r.int("userPlaceId"))


@route("POST", "/api/feedback/api/v1/submission/")
def feedback_submit(r):
    b = r.part_json("submissionRequest")
    need(b, "title", "text", obj="submissionRequest")
    submission_check(r, to_int(b.get("userPlaceId"), "userPlaceId"))
    sid = "FB-%d" % (len(SUBMISSIONS) + 1)
    SUBMISSIONS.append({"id": sid, "user": r.user["id"], "at": iso(now()), "request": b, "files": [u for _, u in save_uploads(r)]})
    return {"data": {"id": sid}}


@route("GET", "/api/feedback/api/v1/techSupportSubmission/categoryList")
def feedback_categories(r):
    return {"data": S.seed["feedbackCategories"]}


@route("POST", "/api/feedback/api/v1/techSupportSubmission/")
def tech_support(r):
    b = r.part_json("submissionRequest")
    need(b, "categoryId", "text", obj="submissionRequest")
    if not any(c["id"] == to_int(b["categoryId"], "categoryId") for c in S.seed["feedbackCategories"]):
        fail(404, "Категория не найдена")
    SUBMISSIONS.append({"id": "TS-%d" % (len(SUBMISSIONS) + 1), "user": r.user["id"], "at": iso(now()), "request": b,
                        "files": [u for _, u in save_uploads(r)]})


RATE_EVENTS = ("ISSUE", "UO_MESSAGE", "ANN", "POLL_ANSWER", "OSS_ANSWER", "ADDRESS_ADD", "NEIGHBORS")


@route("GET", "/api/error-service/errors/checkRate/")
def check_rate(r):
    ev = r.str("event", True)
    if ev not in RATE_EVENTS:
        invalid("event")
    key = (r.user["id"], ev)
    first = key not in S.rated
    S.rated[key] = True
    return {"data": first}


# ================================================================ NewsApi

def news_out(n, u):
    t = "bottom" if n["id"] in u["movedNews"] else n["type"]
    d = {k: n.get(k) for k in ("district", "districtId", "id", "source", "text", "textPreview", "theme", "from")}
    # the app reads "address" as the house's unom and "ts" in epoch seconds
    d.update(address=None if n.get("unom") is None else str(n["unom"]), ts=int(parse_dt(n["ts"]).timestamp()), type=t,
             read=n["id"] in u["readNews"])
    return d


@route("GET", "/api/notifier/news")
def news_list(r):
    t = r.str("type", True).lower()
    ids = ",".join(x for x in str(r.arg("userPlaceIds") or "").split(",") if x.strip().isdigit())
    unoms = {a["unom"] for a in S.places(r.user, ids)}
    exclude = {x.strip() for x in (r.arg("exclude") or "").split(",") if x.strip()}
    since = parse_dt(r.arg("since"))
    limit = r.int("limit") or 50
    out = [news_out(n, r.user) for n in S.news.values() if (n.get("unom") is None or n["unom"] in unoms)
           and n.get("source") not in exclude and n["id"] not in exclude and (since is None or int(parse_dt(n["ts"]).timestamp()) < since.timestamp())]
    out = [n for n in out if n["type"] == t]
    return {"data": sorted(out, key=lambda n: n["ts"], reverse=True)[:limit]}


@route("POST", "/_news", public=True)
def add_news_for_tests(r):
    """Not an app route: tests add news items (seed form, e.g. ts "now-40d") to page through."""
    for n in resolve(r.json["items"]):
        S.news[n["id"]] = n


@route("GET", "/api/notifier/news/{newsId}")
def news_one(r):
    n = S.news.get(r.params["newsId"]) or fail(404, "Новость не найдена")
    if n["id"] not in r.user["readNews"]:
        r.user["readNews"].append(n["id"])
    return {"data": news_out(n, r.user)}


@route("GET", "/api/notifier/sources/v2/")
def news_filters(r):
    return {"data": S.seed["newsFilters"]}


@route("PUT", "/api/notifier/news/move")
def news_move(r):
    need(r.json, "id")
    n = S.news.get(str(r.json["id"])) or fail(404, "Новость не найдена")
    if n["id"] not in r.user["movedNews"]:
        r.user["movedNews"].append(n["id"])


# ================================================================ NeighborsApi (contacts) and ChatApi

def member(room, uid):
    return next((m for m in room["members"] if m["chatUserId"] == uid), None)


def private_room(a, b):
    return next((rm for rm in S.rooms.values() if rm["type"] == "PRIVATE" and member(rm, a) and member(rm, b)), None)


def can_write(me, other):
    if other["id"] in S.blacklist.get(me["id"], set()):
        return False, "Вы заблокировали этого пользователя"
    if me["id"] in S.blacklist.get(other["id"], set()):
        return False, "you_are_blacklisted"
    if other["settings"].get("disableMessages"):
        return False, "recipient_messages_disable"
    return True, None


REJECT_TEXT = {"you_are_blacklisted": "Пользователь ограничил вам отправку сообщений",
               "recipient_messages_disable": "Пользователь ограничил получение сообщений"}


def contact_out(me, o, unom):
    a = next(a for a in o["addresses"] if a["unom"] == unom and not a.get("hidden"))
    show = o["settings"].get("showName")
    ok, why = can_write(me, o)
    room = private_room(me["id"], o["id"])
    return {"chatUserId": o["id"], "isBlacklisted": o["id"] in S.blacklist.get(me["id"], set()),
            "areYouBlacklisted": me["id"] in S.blacklist.get(o["id"], set()), "roomId": room["roomId"] if room else None,
            "contactInfo": {"firstname": o.get("firstname") if show else None, "flat": a.get("flat"),
                            "fullName": full_name(o) if show else None, "middlename": o.get("middlename") if show else None,
                            "nickName": o.get("nickName"), "unom": unom, "userGuid": o["guid"], "localAddress": addr_out(a)["localAddressCaption"],
                            "disableMessages": o["settings"].get("disableMessages", False),
                            "blockedAt": False, "avatarLink": o.get("avatar"), "relations": a.get("relationType", []),
                            "confirmationLevel": o.get("confirmationLevel"), "canWrite": ok, "rejectWriteReason": REJECT_TEXT.get(why, why)}}


def contacts(me, unoms):
    seen, out = set(), []
    for unom in sorted(unoms):
        for o in neighbours(me, [unom]):
            if o["id"] not in seen:
                seen.add(o["id"])
                out.append(contact_out(me, o, unom))
    return {"data": {"contacts": out, "chatUserId": me["id"]}}


@route("GET", "/api/chat/users/contacts/person/")
def neighbors_list(r):
    upid = r.int("placeId")
    return contacts(r.user, [S.place(r.user, upid)["unom"]] if upid is not None else S.unoms(r.user))


def visible_messages(room, uid):
    me = member(room, uid)
    cut = parse_dt(me.get("deletedAt")) if me else None
    return sorted((m for m in S.messages.values() if m["roomId"] == room["roomId"] and (cut is None or parse_dt(m["createdAt"]) > cut)),
                  key=lambda m: (parse_dt(m["createdAt"]), m["messageId"]))


def unread(room, uid):
    seen = parse_dt(member(room, uid).get("messageReadTime"))
    return sum(1 for m in visible_messages(room, uid) if m["chatSenderId"] != uid and m["status"] == "SENT"
               and (seen is None or parse_dt(m["createdAt"]) > seen))


def my_room(r, rid):
    room = S.rooms.get(rid)
    if not room or not member(room, r.user["id"]):
        fail(404, "Чат %s не найден" % rid)
    return room


def room_event_targets(room):
    return [m["chatUserId"] for m in room["members"]]


@route("GET", "/api/chat/v2/users/rooms/person/")
def rooms(r):
    uid, by_unom = r.user["id"], {}
    for room in S.rooms.values():
        me = member(room, uid)
        if not me or me.get("deleted"):
            continue
        msgs = visible_messages(room, uid)
        others = [S.users[m["chatUserId"]] for m in room["members"] if m["chatUserId"] != uid and m["chatUserId"] in S.users]
        last = msgs[-1] if msgs else None
        by_unom.setdefault(room["unom"], []).append({
            "areYouBlacklisted": room["type"] == "PRIVATE" and any(uid in S.blacklist.get(o["id"], set()) for o in others),
            "interlocutors": [{"addresses": room_address(o, room["unom"]), "avatarLink": o.get("avatar"), "blockedAt": None, "chatUserId": o["id"],
                               "disableMessages": o["settings"].get("disableMessages", False), "guid": o["guid"],
                               "isBlacklisted": o["id"] in S.blacklist.get(uid, set()),
                               "name": full_name(o) if o["settings"].get("showName") else None, "nickName": o.get("nickName"),
                               "deletedAt": None} for o in others],
            "lastMessage": {"chatSenderId": last["chatSenderId"], "content": last["content"], "createdAt": last["createdAt"],
                            "messageId": last["messageId"]} if last else None,
            "roomInfo": {"roomId": room["roomId"], "type": room["type"], "unom": room["unom"],
                         "roomMembers": [{"chatUserId": m["chatUserId"], "deleted": m.get("deleted", False),
                                          "messageReadTime": m.get("messageReadTime")} for m in room["members"]]},
            "unreadMessagesNumber": unread(room, uid)})
    return {"data": {"chatUserId": uid, "unomRooms": [{"unom": k, "userRooms": v} for k, v in by_unom.items()]}}


@route("GET", "/api/chat/users/unread/")
def unread_count(r):
    uid = r.user["id"]
    return {"data": {"count": sum(unread(rm, uid) for rm in S.rooms.values() if member(rm, uid) and not member(rm, uid).get("deleted"))}}


@route("GET", "/api/chat/users/check/")
def check_blocked(r):
    guid = r.str("guid", True)
    r.int("unom", True)
    o = S.by_guid(guid) or fail(404, "Пользователь не найден")
    ok, why = can_write(r.user, o)
    room = private_room(r.user["id"], o["id"])
    return {"data": {"canWrite": ok, "rejectWriteReason": REJECT_TEXT.get(why, why), "roomId": room["roomId"] if room else None}}


@route("POST", "/api/chat/users/blacklist/person/")
def blacklist_add(r):
    need(r.json, "data.blacklistUser")
    o = S.by_guid(r.json["data"]["blacklistUser"]) or fail(404, "Пользователь не найден")
    if o["id"] == r.user["id"]:
        fail(400, "Нельзя заблокировать себя")
    S.blacklist.setdefault(r.user["id"], set()).add(o["id"])
    HUB.event([r.user["id"], o["id"]], "user_added_to_blacklist", {"blacklistUser": o["id"], "createdAt": iso(now()), "sender": r.user["id"]})
    return {"data": {"blacklistUser": o["id"], "sender": r.user["id"]}}


@route("DELETE", "/api/chat/users/blacklist/person/")
def blacklist_remove(r):
    o = S.by_guid(r.str("blacklistUser", True)) or fail(404, "Пользователь не найден")
    if o["id"] not in S.blacklist.get(r.user["id"], set()):
        fail(404, "Пользователь не в чёрном списке")
    S.blacklist[r.user["id"]].discard(o["id"])
    HUB.event([r.user["id"], o["id"]], "user_removed_from_blacklist", {"createdAt": iso(now()), "removedUser": o["id"], "sender": r.user["id"]})
    return {"data": {"removedUser": o["id"], "sender": r.user["id"]}}


@route("DELETE", "/api/chat/rooms/{roomId}/person/")
def delete_room(r):
    room = my_room(r, r.pint("roomId"))
    me = member(room, r.user["id"])
    me.update(deleted=True, deletedAt=iso(parse_dt(r.arg("deletedAt")) or now()))
    return {"data": {"id": room["roomId"], "ok": True}}


@route("GET", "/api/chat/complaints/reasons/")
def complaint_reasons(r):
    return {"data": {"reasons": S.seed["chat"]["complaintReasons"]}}


@route("POST", "/api/chat/rooms/person/")
def create_room(r):
    b = r.json
    need(b, "data.interlocutors")
    guids = [g for g in b["data"]["interlocutors"] if g]
    others = [S.by_guid(g) or fail(404, "Пользователь %s не найден" % g) for g in guids]
    if not others or any(o["id"] == r.user["id"] for o in others):
        invalid("data.interlocutors")
    unom = to_int(b["data"].get("unom"), "unom")
    if unom is None:
        unom = next(iter(S.unoms(r.user) & S.unoms(others[0])), None)
    room = private_room(r.user["id"], others[0]["id"]) if len(others) == 1 else None
    if room:
        member(room, r.user["id"]).update(deleted=False)
    else:
        ok, why = can_write(r.user, others[0])
        if not ok and why == "you_are_blacklisted":
            fail(403, "Пользователь ограничил вам отправку сообщений")
        rid = S.next_id("room", S.rooms)
        room = {"roomId": rid, "type": "PRIVATE" if len(others) == 1 else "GROUP", "unom": unom,
                "members": [{"chatUserId": u["id"], "deleted": False, "messageReadTime": iso(now())} for u in [r.user] + others]}
        S.rooms[rid] = room
        HUB.event(room_event_targets(room), "room_created", {"createdAt": iso(now()), "createdBy": r.user["id"],
                                                              "memberIds": room_event_targets(room), "roomId": rid})
    return {"data": {"roomId": room["roomId"], "type": room["type"], "unom": room["unom"],
                     "roomMembers": [{"chatUserId": m["chatUserId"], "deleded": m.get("deleted", False),
                                      "messageReadTime": m.get("messageReadTime")} for m in room["members"]]}}


def msg_status_event(m):
    room = S.rooms[m["roomId"]]
    HUB.event(room_event_targets(room), "message_status", {"content": m.get("deletedAt") or m.get("blockedAt"), "created_at": m["createdAt"],
                                                           "message_id": m["messageId"], "room_id": m["roomId"], "status": m["status"]})


@route("POST", "/api/chat/complaints/{messageId}/")
def message_complaint(r):
    need(r.json, "data.reason", "data.reason_type")
    m = S.messages.get(r.pint("messageId")) or fail(404, "Сообщение не найдено")
    my_room(r, m["roomId"])
    if m["chatSenderId"] == r.user["id"]:
        fail(400, "Нельзя пожаловаться на своё сообщение")
    m.setdefault("complaints", {})[str(r.user["id"])] = r.json["data"]
    if len(m["complaints"]) >= 3 and m["status"] == "SENT":
        m.update(status="BANNED", blockedAt=iso(now()))
        msg_status_event(m)


@route("DELETE", "/api/chat/messages/{messageId}/")
def delete_message(r):
    m = S.messages.get(r.pint("messageId")) or fail(404, "Сообщение не найдено")
    my_room(r, m["roomId"])
    if m["chatSenderId"] != r.user["id"]:
        fail(403, "Удалить можно только своё сообщение")
    if m["status"] != "DELETED":
        m.update(status="DELETED", deletedAt=iso(now()))
        msg_status_event(m)


@route("POST", "/api/chat/rooms/{roomId}/messages/read/person/")
def mark_read(r):
    room = my_room(r, r.pint("roomId"))
    at = iso(parse_dt((r.json.get("data") or {}).get("readAt")) or now())
    member(room, r.user["id"])["messageReadTime"] = at
    HUB.event(room_event_targets(room), "room_messages_read_by_user", {"created_at": iso(now()), "readAt": at,
                                                                       "roomId": room["roomId"], "userId": r.user["id"]})
    return {"data": {"chatUserId": r.user["id"], "ok": True, "roomId": room["roomId"]}}


@route("POST", "/api/chat/rooms/{roomId}/messages/person/")
def post_message(r):
    room = my_room(r, r.pint("roomId"))
    need(r.json, "data.content")
    content = str(r.json["data"]["content"])
    if len(content) > 5000:
        fail(400, "Сообщение длиннее 5000 символов")
    if room["type"] == "PRIVATE":
        other = S.users[next(m["chatUserId"] for m in room["members"] if m["chatUserId"] != r.user["id"])]
        ok, why = can_write(r.user, other)
        if not ok:
            if why in ("you_are_blacklisted", "recipient_messages_disable"):
                text = "Пользователь ограничил получение сообщений"
                HUB.send([r.user["id"]], {"errorName": why, "error": text})
                fail(403, text)
            fail(403, why)
    mid = S.next_id("message", S.messages)
    at = iso(now())
    m = {"messageId": mid, "roomId": room["roomId"], "chatSenderId": r.user["id"], "content": content, "createdAt": at,
         "status": "SENT", "deletedAt": None, "blockedAt": None}
    S.messages[mid] = m
    for mb in room["members"]:
        mb["deleted"] = False
    member(room, r.user["id"])["messageReadTime"] = at
    HUB.event(room_event_targets(room), "message_created", {"content": content, "created_at": at, "created_by": r.user["id"],
                                                            "message_id": mid, "room_id": room["roomId"]})
    return {"data": {"messageId": mid, "content": content, "chatSenderId": r.user["id"], "createdAt": at}}


@route("GET", "/api/chat/rooms/{roomId}/messages/person/")
def get_messages(r):
    room = my_room(r, r.pint("roomId"))
    before = parse_dt(r.arg("before"))
    limit = r.int("limit") or 50
    msgs = [m for m in visible_messages(room, r.user["id"]) if before is None or parse_dt(m["createdAt"]) < before][::-1][:limit]
    return {"data": {"roomId": room["roomId"], "messages": [
        {"chatSenderId": m["chatSenderId"], "content": m["content"], "createdAt": m["createdAt"], "messageId": m["messageId"],
         "complaintsCount": len(m.get("complaints", {})), "deletedAt": m.get("deletedAt"), "blockedAt": m.get("blockedAt"),
         "status": m["status"]} for m in msgs]}}


# ================================================================ AnnouncementApi

PHOTOS = {}
ATTACHMENTS = {}


def ann_short(a):
    h = S.houses.get(a["unom"])
    return {"address": house_address(h) if h else None, "unom": a["unom"], "id": a["id"], "type": a.get("type", "ann"),
            "preview": {"id": a["images"][0]["id"], "original": a["images"][0]["original"]} if a["images"] else None,
            "publicationTime": a["publicationTime"], "publisherId": a["publisherGuid"], "status": a["status"], "title": a["title"],
            "complaintsCount": len(a.get("complaints", []))}


def ann_detail(a):
    p = S.by_guid(a["publisherGuid"]) or {}
    short = ann_short(a)
    short.pop("complaintsCount")
    return {"data": {"ann": short, "images": [{"id": i["id"], "original": i["original"]} for i in a["images"]],
                     "description": a["description"], "attachments": a["attachments"],
                     "publisherInfo": {"avatarLink": p.get("avatar"), "firstName": p.get("firstname"), "lastName": p.get("lastname"),
                                       "middleName": p.get("middlename"), "nickName": p.get("nickName")}}}


def ann_unoms(r):
    v = {k: x[-1] for k, x in r.q.items()}
    ids = ",".join(x for x in str(v.get("userPlaceIds") or v.get("userPlaceId") or "").split(",") if x.strip().isdigit())
    unoms = {a["unom"] for a in S.places(r.user, ids)}
    if v.get("unom"):
        unoms &= {to_int(v["unom"], "unom")}
    return unoms


@route("GET", "/api/ann/announcements")
def anns(r):
    unoms = ann_unoms(r)
    out = [ann_short(a) for a in S.anns.values() if a["status"] == "published" and a["unom"] in unoms]
    return {"data": sorted(out, key=lambda a: a["publicationTime"], reverse=True)}


@route("GET", "/api/ann/announcements/own")
def own_anns(r):
    unoms = ann_unoms(r)
    out = [ann_short(a) for a in S.anns.values() if a["publisherGuid"] == r.user["guid"] and a["unom"] in unoms]
    return {"data": sorted(out, key=lambda a: a["publicationTime"], reverse=True)}


def ann_fill(a, d, r):
    ann = d.get("ann") or {}
    if "title" in ann:
        a["title"] = (ann["title"] or "").strip()
    if "description" in d:
        a["description"] = d["description"]
    if ann.get("unom") is not None:
        unom = to_int(ann["unom"], "data.ann.unom")
        if unom not in S.unoms(r.user):
            fail(403, "Можно публиковать только в своём доме")
        a["unom"] = unom
    if d.get("images") is not None:
        a["images"] = [PHOTOS.get(to_int(i.get("id"), "images.id")) or {"id": i.get("id"), "original": i.get("original"),
                                                                         "miniatures": i.get("miniatures")} for i in d["images"]]
    if d.get("attachments") is not None:
        a["attachments"] = [ATTACHMENTS.get(to_int(f.get("id"), "attachments.id")) or {"id": f.get("id"), "original": f.get("original")}
                            for f in d["attachments"]]
    if not a.get("title"):
        invalid("data.ann.title")
    if len(a["title"]) > 100:
        fail(400, "Заголовок длиннее 100 символов")


@route("POST", "/api/ann/announcements")
def ann_create(r):
    d = r.json.get("data") or invalid("data")
    need(d, "ann.title", "ann.unom", "description", obj="data")
    aid = S.next_id("ann", S.anns)
    a = {"id": aid, "type": "ann", "status": "published", "publisherGuid": r.user["guid"], "publicationTime": iso(now()),
         "images": [], "attachments": [], "complaints": []}
    ann_fill(a, d, r)
    S.anns[aid] = a
    S.add_points(r.user, 5, "Объявление опубликовано")
    return ann_detail(a)


def my_ann(r):
    a = S.anns.get(r.pint("id")) or fail(404, "Объявление не найдено")
    if a["publisherGuid"] != r.user["guid"]:
        fail(403, "Это объявление другого автора")
    return a


@route("PATCH", "/api/ann/announcements/{id}")
def ann_update(r):
    a = my_ann(r)
    ann_fill(a, r.json.get("data") or invalid("data"), r)
    return ann_detail(a)


@route("PATCH", "/api/ann/announcements/{id}/status")
def ann_status(r):
    a = my_ann(r)
    st = r.json.get("data")
    if st not in ("published", "hidden"):
        invalid("data")
    a["status"] = st


@route("DELETE", "/api/ann/announcements/{id}")
def ann_delete(r):
    del S.anns[my_ann(r)["id"]]


@route("GET", "/api/ann/announcements/{id}")
def ann_get(r):
    a = S.anns.get(r.pint("id"))
    if not a or (a["status"] != "published" and a["publisherGuid"] != r.user["guid"]):
        fail(404, "Объявление не найдено")
    return ann_detail(a)


@route("POST", "/api/ann/photos")
def ann_photo(r):
    f = save_uploads(r) or invalid("photo")
    pid = S.next_id("photo", PHOTOS)
    PHOTOS[pid] = {"id": pid, "original": static_path(f[0][1]), "miniatures": static_path(f[0][1])}
    return {"data": PHOTOS[pid]}


@route("POST", "/api/ann/attachments")
def ann_attachment(r):
    f = save_uploads(r) or invalid("file")
    fid = S.next_id("attachment", ATTACHMENTS)
    ATTACHMENTS[fid] = {"id": fid, "original": static_path(f[0][1])}
    return {"data": ATTACHMENTS[fid]}


@route("POST", "/api/ann/complaints")
def ann_complaint(r):
    d = r.json.get("data") or invalid("data")
    need(d, "annId", "reason", obj="data")
    a = S.anns.get(to_int(d["annId"], "annId"))
    if not a or a["status"] != "published":
        fail(404, "Объявление не найдено")
    if d["reason"] not in ("spam", "insult", "prohibited content", "fraud", "other"):
        invalid("reason", obj="data")
    a["complaints"].append({"user": r.user["id"], "reason": d["reason"], "description": d.get("description")})
    return {"data": {"annId": a["id"], "complaintsCount": len(a["complaints"])}}


# ================================================================ PollApi

def poll_status(p, uid):
    if str(uid) in p["votes"]:
        return "PASSED"
    return "OLD" if parse_dt(p["end"]) < now() else "ACTIVE"


def poll_counts(p, qid):
    answers = [v["values"].get(str(qid), []) for v in p["votes"].values() if str(qid) in v["values"]]
    per = {}
    for a in answers:
        for vid in a:
            per[vid] = per.get(vid, 0) + 1
    return len(answers), per


def poll_addresses(p):
    return [{"unom": u, "address": house_address(S.houses[u]) if u in S.houses else None} for u in p["unoms"]]


def can_vote(p, u):
    if str(u["id"]) in p["votes"]:
        return False, "Вы уже проголосовали"
    if parse_dt(p["begin"]) > now():
        return False, "Голосование ещё не началось"
    if parse_dt(p["end"]) < now():
        return False, "Голосование завершено"
    if not S.unoms(u) & set(p["unoms"]):
        return False, "Голосование проводится для других домов"
    return True, None


def poll_list_out(p, uid):
    vote = p["votes"].get(str(uid))
    qs = []
    for q in p["questions"]:
        n, per = poll_counts(p, q["id"])
        qs.append({"id": q["id"], "is_required": q.get("required", True), "max_allowed": str(q.get("max", 1)), "min_allowed": str(q.get("min", 1)),
                   "question": q["question"], "question_full_html": None, "type": q.get("type", "radiobutton"),
                   "variants": [{"id": v["id"], "kind": "text", "percent": round(100 * per.get(v["id"], 0) / n) if n else 0, "text": v["text"],
                                 "voters_count": per.get(v["id"], 0), "file_attachment": None} for v in q["variants"]],
                   "voters_count": str(n), "voters_variants_count": str(sum(per.values())), "files_attachment": []})
    return {"begin_date": p["begin"], "description": p.get("description"), "end_date": p["end"], "id": p["id"], "myPoll": p.get("authorId") == uid,
            "questions": qs, "status": poll_status(p, uid), "targeting": {"unom": p["unoms"][0] if p["unoms"] else None}, "title": p["title"],
            "version": "2", "viewed": uid in p.setdefault("viewedBy", []), "pollPassDate": vote["at"][:10] if vote else None,
            "addressString": "; ".join(a["address"] or "" for a in poll_addresses(p)), "prefecturePoll": p.get("prefecture", False),
            "addresses": poll_addresses(p), "pollFiles": [], "type": p["type"]}


def poll_detail(p, u):
    uid, vote = u["id"], p["votes"].get(str(u["id"]))
    mine = {int(k): v for k, v in (vote or {}).get("values", {}).items()}
    ok, why = can_vote(p, u)
    qs, stats = [], []
    for q in p["questions"]:
        n, per = poll_counts(p, q["id"])
        pct = lambda vid: round(100 * per.get(vid, 0) / n) if n else 0
        qs.append({"id": q["id"], "is_required": q.get("required", True), "max_allowed": str(q.get("max", 1)), "min_allowed": str(q.get("min", 1)),
                   "question": q["question"], "type": q.get("type", "radiobutton"), "voters_count": str(n),
                   "voters_variants_count": str(sum(per.values())), "question_full_html": None,
                   "comment": (vote or {}).get("comments", {}).get(str(q["id"])),
                   "variants": [{"id": v["id"], "kind": "text", "percent": pct(v["id"]), "text": v["text"], "voters_count": per.get(v["id"], 0),
                                 "my": v["id"] in mine.get(q["id"], []), "file_attachment": None} for v in q["variants"]]})
        stats.append({"id": q["id"], "text": q["question"], "votersCount": n, "votersVariantCount": sum(per.values()),
                      "variants": [{"id": v["id"], "text": v["text"], "votersCount": per.get(v["id"], 0), "percent": pct(v["id"])} for v in q["variants"]]})
    author = S.users.get(p.get("authorId")) or {}
    flat = next((a.get("flat") for a in u["addresses"] if a["unom"] in p["unoms"]), None)
    return {"data": {"addressString": "; ".join(a["address"] or "" for a in poll_addresses(p)), "avatarLink": author.get("avatar"),
                     "details": {"begin_date": p["begin"], "claim_id": p.get("claimId"), "description": p.get("description"),
                                 "initiator": p.get("initiator"), "end_date": p["end"], "id": p["id"], "passed_date": vote["at"] if vote else None,
                                 "status": poll_status(p, uid), "targeting": {"unom": p["unoms"][0] if p["unoms"] else None}, "title": p["title"],
                                 "legally_significant": p.get("legallySignificant", False), "target_unoms": poll_addresses(p),
                                 "files_attachment": p.get("files", [])},
                     "firstName": author.get("firstname"), "lastName": author.get("lastname"), "middleName": author.get("middlename"),
                     "companyName": p.get("initiator"), "myPoll": p.get("authorId") == uid, "questions": qs,
                     "unom": p["unoms"][0] if p["unoms"] else None,
                     "values": [{"id": qid, "answer": [{"variant_id": v} for v in vids]} for qid, vids in mine.items()],
                     "votersCount": len(p["votes"]), "pollType": p["type"], "canVote": ok, "voteRejectReason": why, "actualFlat": flat,
                     "isDit": p.get("dit", False), "otherInitiatorType": None, "authorType": None, "adminName": None,
                     "showFlat": (vote or {}).get("showFlat", False),
                     "questionsByAddressStats": [{"address": a["address"], "unom": a["unom"], "questionStats": stats} for a in poll_addresses(p)]}}


POLL_FILTERS = {"POLL": {"POLL", "POLLS", "USUAL", "USUAL_POLLS", "2"}, "OSS": {"OSS", "3", "PREFECTURE", "PREFECTURE_POLLS"}}


@route("GET", "/api/ag/api/v2/poll/list")
def polls(r):
    unom, f = r.int("unom"), (r.arg("filter") or "").upper()
    uid = r.user["id"]
    unoms = {unom} if unom is not None else S.unoms(r.user)
    items = [p for p in S.polls.values() if set(p["unoms"]) & unoms]
    kind = next((k for k, names in POLL_FILTERS.items() if f in names), None)
    if kind:
        items = [p for p in items if p["type"] == kind]
    elif f in ("ACTIVE", "OLD", "PASSED"):
        items = [p for p in items if poll_status(p, uid) == f]
    items = sorted(items, key=lambda p: p["begin"], reverse=True)
    page, meta = page_of(items, r.int("page"), r.int("size"))
    return {"data": [poll_list_out(p, uid) for p in page], "meta": meta}


@route("GET", "/api/ag/api/v2/poll/{id}")
def poll_get(r):
    p = S.polls.get(r.pint("id")) or fail(404, "Голосование не найдено")
    if r.user["id"] not in p.setdefault("viewedBy", []):
        p["viewedBy"].append(r.user["id"])
    return poll_detail(p, r.user)


@route("POST", "/api/ag/api/v2/poll/{id}/fill")
def poll_fill(r):
    p = S.polls.get(r.pint("id")) or fail(404, "Голосование не найдено")
    b = r.json
    need(b, "values")
    ok, why = can_vote(p, r.user)
    if not ok:
        fail(400, why)
    qs = {q["id"]: q for q in p["questions"]}
    values, comments = {}, {}
    for v in b["values"]:
        q = qs.get(to_int(v.get("id"), "values.id")) or invalid("values.id")
        vids = [to_int(a.get("variant_id"), "variant_id") for a in v.get("answer") or []]
        if any(x not in {var["id"] for var in q["variants"]} for x in vids) or (q.get("type", "radiobutton") == "radiobutton" and len(vids) > 1):
            invalid("values.answer.variant_id")
        if vids:
            values[str(q["id"])] = vids
        if v.get("comment"):
            comments[str(q["id"])] = v["comment"]
    missing = [q["id"] for q in p["questions"] if q.get("required", True) and str(q["id"]) not in values]
    if missing:
        invalid(*["values[%s]" % m for m in missing])
    p["votes"][str(r.user["id"])] = {"at": iso(now()), "values": values, "comments": comments, "showFlat": bool(b.get("showFlat"))}
    S.add_points(r.user, 10, "Участие в голосовании «%s»" % p["title"])


def claim_out(c):
    u = S.users.get(c["userId"], {})
    a = next((a for a in u.get("addresses", []) if a["unom"] == c["unom"]), {})
    return {"address": house_address(S.houses[c["unom"]]) if c["unom"] in S.houses else None, "authorFlat": a.get("flat"),
            "avatarLink": u.get("avatar"), "begin_date": c.get("begin"), "date": c["date"], "description": c.get("description"),
            "end_date": c.get("end"), "firstName": u.get("firstname"), "id": c["id"], "lastName": u.get("lastname"),
            "middleName": u.get("middlename"), "pollType": c["pollType"], "status": c["status"], "title": c["title"], "unom": c["unom"],
            "viewed": True, "reasonForRejection": c.get("reasonForRejection"), "reasonComment": c.get("reasonComment"), "dit": False,
            "pollPassDate": None, "internalStatus": c["status"],
            "questions": [{"id": i, "is_required": True, "max_allowed": 1, "min_allowed": 1, "question": q["title"],
                           "type": q.get("type", "radiobutton"), "voters_count": 0, "voters_variants_count": 0, "question_full_html": q.get("description"),
                           "files_attachment": [], "variants": [{"id": i * 100 + j, "kind": "text", "percent": 0, "text": t, "voters_count": 0}
                                                                for j, t in enumerate(q["answers"], 1)]}
                          for i, q in enumerate(c["questions"], 1)]}


def my_claim(r, cid):
    c = S.claims.get(cid)
    if not c or c["userId"] != r.user["id"]:
        fail(404, "Заявка на голосование не найдена")
    return c


@route("GET", "/api/ag/api/v2/poll/claim/list")
def claims(r):
    unom = r.int("unom")
    items = sorted((c for c in S.claims.values() if c["userId"] == r.user["id"] and (unom is None or c["unom"] == unom)),
                   key=lambda c: c["date"], reverse=True)
    page, meta = page_of(items, r.int("page"), r.int("size"))
    return {"data": [claim_out(c) for c in page], "meta": meta}


@route("GET", "/api/ag/api/v2/poll/claim/{id}")
def claim_get(r):
    return {"data": claim_out(my_claim(r, r.pint("id")))}


def new_claim(r, b, kind, answers_key):
    need(b, "title", "userPlaceId", "questions")
    a = S.place(r.user, to_int(b["userPlaceId"], "userPlaceId"))
    qs = []
    for i, q in enumerate(b["questions"]):
        answers = [x.get("text") if isinstance(x, dict) else x for x in q.get(answers_key) or []]
        if not q.get("title"):
            invalid("questions[%d].title" % i)
        if kind == "POLL" and len([x for x in answers if x]) < 2:
            invalid("questions[%d].%s" % (i, answers_key))
        qs.append({"title": q["title"], "description": q.get("description"), "answers": answers or ["За", "Против", "Воздержался"],
                   "type": "checkbox" if str(q.get("type_id")) == "2" else "radiobutton"})
    begin = parse_dt(b.get("pollBeginDate")) or now() + timedelta(days=10)
    cid = S.next_id("claim", S.claims)
    S.claims[cid] = {"id": cid, "userId": r.user["id"], "pollType": kind, "title": b["title"], "description": b.get("description"),
                     "status": "verification", "unom": a["unom"], "date": iso(now()), "begin": iso(begin),
                     "end": iso(begin + timedelta(days=to_int(b.get("pollDuration"), "pollDuration") or 7)), "questions": qs,
                     "files": [f for f in (b.get("pollFiles") or []) if isinstance(f, dict)],
                     "decisionProtocol": (b.get("decisionProtocol") or {}).get("name")}
    return cid


@route("POST", "/api/ag/api/v2/poll/")
def poll_create(r):
    return {"data": new_claim(r, r.json, "OSS" if str(r.json.get("pollType")) in ("3", "OSS") else "POLL", "newAnswers")}


@route("POST", "/api/ag/api/v2/poll/oss/ownerMessage/")
def owner_message(r):
    """The notice of the meeting the wizard shows (HTML) before the meeting is sent with POST poll/."""
    b = r.json
    need(b, "title", "userPlaceId", "questions")
    a = S.place(r.user, to_int(b["userPlaceId"], "userPlaceId"))
    esc = lambda t: str(t or "").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
    qs = "".join("<li>%s</li>" % esc(q.get("title")) for q in b["questions"])
    return {"data": "<h3>Сообщение о проведении общего собрания собственников</h3><p>%s</p><p>%s</p><p>%s</p><ol>%s</ol>" % (
        esc(b["title"]), esc(house_address(S.houses[a["unom"]]) if a["unom"] in S.houses else ""), esc(b.get("description")), qs)}


@route("GET", "/api/ag/api/v2/common/consentOfPersonal")
def consent(r):
    return {"data": S.seed["texts"]["consentOfPersonal"]}


@route("GET", "/api/ag/api/v2/common/adminInstructions")
def admin_instructions(r):
    return {"data": {"adminInstructions": S.seed["texts"]["adminInstructions"], "adminRequirements": S.seed["texts"]["adminRequirements"]}}


@route("GET", "/api/ag/api/v2/poll/creationCheck")
def creation_check(r):
    a = S.place(r.user, r.int("userPlaceId", True))
    kind = r.str("pollType", True).upper()
    oss = kind in POLL_FILTERS["OSS"]
    if oss and "OWNER" not in a.get("relationType", []):
        fail(403, "Инициировать общее собрание может только собственник")
    fl, h = S.seed["formList"], S.houses.get(a["unom"], {}).get("oss", {})  # the house's meeting rules pick the wizard's steps
    return {"data": {"compulsoryQuestions": fl.get("compulsoryQuestions", []) if oss else [], "definedDuration": h.get("definedDuration", False),
                     "duration": 7, "inReestr": h.get("inReestr", False), "isDit": h.get("isDit", False), "isInitiator": True,
                     "isOssFirst": not any(c["unom"] == a["unom"] and c["pollType"] == "OSS" for c in S.claims.values()),
                     "adminChoiceThemeId": fl.get("adminChoiceThemeId"), "adminOrderThemeId": fl.get("adminOrderThemeId"),
                     "pollBeginDate": (date.today() + timedelta(days=10)).isoformat(), "receiptFormInfo": S.seed["texts"]["receiptFormInfo"]}}


@route("GET", "/api/ag/api/v2/common/additionalUserInfo")
def additional_info(r):
    u = r.user
    first = next(iter(S.places(u)), None)
    return {"data": {"email": u.get("mail"), "firstname": u.get("firstname"), "lastname": u.get("lastname"), "middlename": u.get("middlename"),
                     "passportNumber": u.get("passportNumber"), "phone": u.get("phone"),
                     "resedentialAddress": addr_out(first)["addressCaption"] if first else None}}


@route("GET", "/api/ag/api/v2/info/formList")
def form_list(r):
    fl = S.seed["formList"]
    return {"data": {k: fl[k] for k in ("audienceTypes", "questionTypes", "sequenceTypes", "questionThemes")}}


@route("GET", "/api/ag/api/v2/poll/poll/{id}/downloadMessage/")
def owner_message_download(r):
    c = my_claim(r, r.pint("id"))
    c.setdefault("messagePdf", pdf_url("owner-message-%s" % c["id"], ["Notice of the owners' meeting", "Claim %s, house %s" % (c["id"], c["unom"]),
                                                                       "Begins %s, ends %s" % (c["begin"][:10], c["end"][:10])]))
    return {"name": "Сообщение о проведении ОСС.pdf", "path": c["messagePdf"]}


@route("GET", "/api/ag/api/v2/common/receiptFormInfo")
def receipt_form(r):
    return {"data": S.seed["texts"]["receiptFormInfo"]}


@route("GET", "/api/ag/api/v2/poll/claim/{id}/download/")
def claim_files(r):
    c = my_claim(r, r.pint("id"))
    out = [{"name": f.get("name") or "file", "path": f.get("url") or f.get("file")} for f in c["files"]]
    if c["pollType"] == "OSS":
        out.append(owner_message_download(r))
    return out


@route("POST", "/api/ag/api/v2/common/uploadAgFile")
def upload_ag_file(r):
    if not r.files():
        invalid("file")
    req = r.part_json("request") if any(p["name"] == "request" for p in r.parts) else {}
    fid, url = save_uploads(r)[0]
    return {"data": {"id": fid, "url": url, "type": req.get("type")}, "meta": None}


# ================================================================ ReportApi (issues)

def subject(sid):
    return next((s for s in S.seed["classifier"]["subjects"] if s["id"] == sid), None)


def named(kind, i):
    return next((x for x in S.seed["classifier"][kind] if x["id"] == i), {})


GRADES = [{"name": "good", "value": "Хорошо"}, {"name": "neutral", "value": "Удовлетворительно"}, {"name": "bad", "value": "Плохо"}]


def issue_actions(i, uid):
    if i["userId"] != uid:
        return {}
    return {"active": {"CANCEL": {"name": "Отменить", "parameters": None}},
            "resolved": {"CLOSE": {"name": "Подтвердить решение", "parameters": None}, "REJECT": {"name": "Не согласен", "parameters": None}},
            "closed": {} if i.get("grade") else {"RATE": {"name": "Оценить", "parameters": GRADES}}}.get(i["state"], {})


def issue_out(i, uid):
    s = subject(i["subjectId"]) or {}
    owner = S.users.get(i["userId"], {})
    a = next((a for a in owner.get("addresses", []) if a["userPlaceId"] == i["userPlaceId"]), None)
    hist = [{"created_at": h["created_at"], "dateUntil": h.get("dateUntil"), "text": h.get("comment"), "status": h["status"],
             "link_object": None} for h in i["history"]]
    ud = addr_out(a) if a else None
    if ud:
        for k in ("mappingId", "notification", "mesFls", "mesFlsCounterNumber"):
            ud.pop(k)
    return {"actions": issue_actions(i, uid), "address": house_address(S.houses[i["unom"]]), "attachments": i.get("attachments", []),
            "category": named("categories", s.get("categoryId")).get("name"), "created_at": i["created"], "days_before_closing": i.get("closingDays"),
            "form": i["form"], "grade": i.get("grade"), "history": hist, "id": i["id"], "my": i["userId"] == uid, "number": i["number"],
            "object_ids": [str(s.get("objectId"))], "object": named("objects", s.get("objectId")).get("name"), "source": i["source"],
            "status": hist[-1], "subject": s.get("name"), "entrance": i.get("entrance"), "subscribed": uid in i["subscribers"],
            "subsidiary": False, "type": s.get("type"), "viewed": True, "rejected": False, "rejectedByUser": i.get("rejectedByUser", False),
            "reject_reason": i.get("rejectReason"), "user_place_dto": ud}


def visible_issues(u):
    unoms = S.unoms(u)
    return [i for i in S.issues.values() if i["userId"] == u["id"] or i["unom"] in unoms]


def issues_resp(items, u, pool=None):
    pool = visible_issues(u) if pool is None else pool
    items = sorted(items, key=lambda i: i["created"], reverse=True)
    return {"data": {"issue_count": {"all": len(pool), "my": sum(1 for i in pool if i["userId"] == u["id"])},
                     "issueInfoDtos": [issue_out(i, u["id"]) for i in items]}}


@route("GET", "/api/report/issue/")
def issues(r):
    u, own, arch = r.user, r.arg("own"), r.arg("archived")
    pool = visible_issues(u)
    if arch in ("true", "false"):
        pool = [i for i in pool if (i["state"] in ("closed", "cancelled")) == (arch == "true")]
    items = pool
    ids = ",".join(x for x in str(r.arg("userPlaceIds") or "").split(",") if x.strip().isdigit())
    if ids:
        unoms = {a["unom"] for a in S.places(u, ids)}
        items = [i for i in items if i["unom"] in unoms]
    if own == "true":
        items = [i for i in items if i["userId"] == u["id"]]
    if r.int("id") is not None:
        items = [i for i in items if i["id"] == str(r.int("id"))]
    objs = {to_int(x, "objectIds") for x in r.q.get("objectIds", []) if x}
    if objs:
        items = [i for i in items if (subject(i["subjectId"]) or {}).get("objectId") in objs]
    if r.arg("source"):
        items = [i for i in items if i["source"] == r.arg("source")]
    return issues_resp(items, u, pool)


def find_issue(r, iid, source=None):
    i = S.issues.get(str(iid))
    if not i or (source and i["source"] != source) or i not in visible_issues(r.user):
        fail(404, "Заявка %s не найдена" % iid)
    return i


@route("GET", "/api/report/v2/issue/{id}/")
def issue_get(r):
    return issues_resp([find_issue(r, r.params["id"], r.arg("source"))], r.user)


@route("GET", "/api/report/duplicate/")
def issue_duplicates(r):
    sid, upid = r.int("subjectId", True), r.int("userPlaceId", True)
    unom = S.place(r.user, upid)["unom"]
    return issues_resp([i for i in S.issues.values() if i["subjectId"] == sid and i["unom"] == unom and i["state"] in ("active", "resolved")], r.user)


@route("POST", "/api/report/issue/")
def issue_create(r):
    b = r.part_json("request")
    need(b, "userPlaceId", "form.subject_id")
    a = S.place(r.user, to_int(b["userPlaceId"], "userPlaceId"))
    s = subject(to_int(b["form"]["subject_id"], "subject_id")) or fail(404, "Тема заявки не найдена")
    fields = b["form"].get("fields") or {}
    # photos come as the request's parts, not as a field's value
    missing = ["form.fields.%s" % f["name"] for f in s.get("fields", [])
               if f.get("required") and f.get("type") != "PHOTO" and fields.get(f["name"]) in (None, "", [])]
    if missing:
        invalid(*missing)
    photos = save_uploads(r)
    if s.get("withPhoto") and not photos:
        invalid("images")
    titles = {f["name"]: f.get("title", f["name"]) for f in s.get("fields", [])}
    iid = str(S.next_id("issue", S.issues))
    S.issues[iid] = {"id": iid, "number": "%s-%s" % (s.get("source", "ED"), iid), "source": s.get("source", "ED"), "subjectId": s["id"],
                     "userId": r.user["id"], "userPlaceId": a["userPlaceId"], "unom": a["unom"], "created": iso(now()),
                     "form": {titles.get(k, k): ", ".join(map(str, v)) if isinstance(v, list) else str(v) for k, v in fields.items() if v is not None},
                     "entrance": str(fields["entrance"]) if fields.get("entrance") else None, "closingDays": s.get("days", 8),
                     "attachments": [u for _, u in photos], "subscribers": [r.user["id"]], "state": "active",
                     "history": [{"status": "Зарегистрирована", "created_at": iso(now()), "comment": None,
                                  "dateUntil": iso(now() + timedelta(days=s.get("days", 8)))}]}
    S.add_points(r.user, 5, "Заявка %s" % S.issues[iid]["number"])
    return issues_resp([S.issues[iid]], r.user)


@route("POST", "/api/report/action/{action}/")
def issue_action(r):
    action = r.params["action"].upper()
    if action not in ("CANCEL", "CLOSE", "REJECT", "RATE"):
        fail(404, "Нет такого действия: %s" % action)
    b = r.part_json("request")
    need(b, "id")
    i = find_issue(r, b["id"], b.get("source"))
    if action not in issue_actions(i, r.user["id"]):
        fail(400, "Действие %s сейчас недоступно" % action)
    files = [u for _, u in save_uploads(r)]
    i["attachments"] = i.get("attachments", []) + files
    step = lambda st, c=None: i["history"].append({"status": st, "created_at": iso(now()), "comment": c})
    if action == "CANCEL":
        i["state"] = "cancelled"
        step("Отменена пользователем", b.get("comment"))
    elif action == "CLOSE":
        i["state"] = "closed"
        step("Закрыта", b.get("comment"))
    elif action == "REJECT":
        if not b.get("comment"):
            invalid("comment")
        i.update(state="active", rejectedByUser=True, rejectReason=b["comment"])
        step("Возвращена в работу", b["comment"])
    else:
        if b.get("grade") not in {g["name"] for g in GRADES}:
            invalid("grade")
        i["grade"] = b["grade"]
    return issues_resp([i], r.user)


def subscription(r, on):
    i = find_issue(r, r.params["id"], r.params["source"])
    subs = i["subscribers"]
    if on and r.user["id"] not in subs:
        subs.append(r.user["id"])
    elif not on and r.user["id"] in subs:
        subs.remove(r.user["id"])


@route("POST", "/api/report/subscription/{id}/{source}/on/")
def issue_subscribe(r):
    subscription(r, True)


@route("POST", "/api/report/subscription/{id}/{source}/off/")
def issue_unsubscribe(r):
    subscription(r, False)


def classifier_place(r):
    upid = r.int("userPlaceId")
    if upid is not None:
        S.place(r.user, upid)


@route("GET", "/api/report/classifier/object/")
def issue_objects(r):
    classifier_place(r)
    return {"data": [{"id": o["id"], "name": o["name"], "icon_img": o.get("icon")} for o in S.seed["classifier"]["objects"]]}


@route("GET", "/api/report/classifier/category/")
def issue_categories(r):
    oid = r.int("objectId", True)
    classifier_place(r)
    if not named("objects", oid):
        fail(404, "Объект %s не найден" % oid)
    return {"data": [{"id": c["id"], "name": c["name"]} for c in S.seed["classifier"]["categories"] if c["objectId"] == oid]}


def subject_out(s):
    return {"active": True, "category": {"id": s["categoryId"], "name": named("categories", s["categoryId"]).get("name")}, "edc_id": None,
            "id": s["id"], "location": None, "name": s["name"], "ng_id": None,
            "object": {"id": s["objectId"], "name": named("objects", s["objectId"]).get("name")}, "payable": s.get("payable", "FREE"),
            "source": s.get("source", "ED"), "type": s.get("type", "PROBLEM"), "with_photo": s.get("withPhoto", False)}


@route("GET", "/api/report/classifier/subject/")
def issue_subjects(r):
    oid, cid = r.int("objectId"), r.int("categoryId")
    classifier_place(r)
    return {"data": [subject_out(s) for s in S.seed["classifier"]["subjects"]
                     if (oid is None or s["objectId"] == oid) and (cid is None or s["categoryId"] == cid)]}


@route("GET", "/api/report/form/{subjectId}/")
def issue_form(r):
    s = subject(r.pint("subjectId")) or fail(404, "Тема заявки не найдена")
    classifier_place(r)
    out = subject_out(s)
    return {"data": {"category": out["category"]["name"], "object": out["object"]["name"], "source": out["source"], "subject": s["name"],
                     "subject_id": s["id"], "type": out["type"],
                     "fields": [{"condition": None, "description": f.get("description"), "name": f["name"], "options": f.get("options"),
                                 "required": f.get("required", False), "title": f.get("title"), "type": f.get("type", "STRING")}
                                for f in s.get("fields", [])]}}


@route("GET", "/api/report/check/sendIssue/")
def issue_check(r):
    a = S.place(r.user, r.int("userPlaceId", True))
    if set(a.get("relationType", [])) <= {"UNOFFICIAL", "OTHER"}:
        fail(403, "Заявки можно подавать по подтверждённому адресу")


@route("GET", "/api/report/phone/phoneOrMessage/")
def issue_phone(r):
    a = S.place(r.user, r.int("userPlaceId", True))
    d = (S.houses[a["unom"]].get("uk") or {}).get("dispatchingServiceInfo") or {}
    return {"data": {"phone": d.get("phone24") or d.get("phone"), "message": None if d else "Диспетчерская служба не указана"}}




# ---------------------------------------------------------------- HTTP handler

class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "StubServer/1.0"

    def log_message(self, fmt, *args):
        if not os.environ.get("STUB_QUIET"):
            super().log_message(fmt, *args)

    def do_GET(self):
        self.dispatch("GET")

    def do_POST(self):
        self.dispatch("POST")

    def do_PUT(self):
        self.dispatch("PUT")

    def do_PATCH(self):
        self.dispatch("PATCH")

    def do_DELETE(self):
        self.dispatch("DELETE")

    def bearer_user(self):
        auth = self.headers.get("Authorization", "")
        tok = auth[7:].strip() if auth.lower().startswith("bearer ") else None
        uid = S.sessions.get(tok)
        return S.users.get(uid) if uid else None

    def dispatch(self, method):
        url = urlsplit(self.path)
        path = re.sub(r"/{2,}", "/", url.path)
        if path == "/ws/person/" or path == "/ws/person":
            return self.websocket()
        try:
            found, allowed = None, False
            for m, rx, fn in ROUTES:
                mt = rx.match(path)
                if mt:
                    allowed = True
                    if m == method:
                        found = (fn, {k: unquote(v) for k, v in mt.groupdict().items()})
                        break
            if not found:
                read_body(self)
                fail(405 if allowed else 404, "Нет такого метода: %s %s" % (method, path))
            fn, params = found
            r = Req(self, method, path, url.query, params)
            with LOCK:
                if path.startswith("/api/") and fn not in PUBLIC:
                    r.user = self.bearer_user()
                    if r.user is None:
                        fail(401, "Требуется авторизация")
                res = fn(r)
            if isinstance(res, Raw):
                return self.reply(res.status, res.data, res.ctype, res.headers)
            status, obj = res if isinstance(res, tuple) else (200, res)
            self.reply(status, json.dumps({} if obj is None else obj, ensure_ascii=False).encode(), "application/json; charset=utf-8")
        except Err as e:
            self.reply(e.status, json.dumps(e.body, ensure_ascii=False, separators=(",", ":")).encode(),
                       "application/json; charset=utf-8", {"x-b5-requestorerrorid": uuid.uuid4().hex})
        except Exception as e:  # a bug here must not look like a network failure to the app
            import traceback
            traceback.print_exc()
            self.reply(500, json.dumps({"error": "Внутренняя ошибка: %s" % e}).encode(), "application/json",
                       {"x-b5-requestorerrorid": uuid.uuid4().hex})

    def reply(self, status, data, ctype, headers=None):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        for k, v in (headers or {}).items():
            self.send_header(k, v)
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(data)

    def websocket(self):
        with LOCK:
            user = self.bearer_user()
        key = self.headers.get("Sec-WebSocket-Key")
        if user is None or not key or "websocket" not in self.headers.get("Upgrade", "").lower():
            body = json.dumps({"error": "unauthorized" if user is None else "websocket upgrade expected"}).encode()
            self.close_connection = True
            return self.reply(401 if user is None else 400, body, "application/json", {"Connection": "close"})
        accept = base64.b64encode(hashlib.sha1((key + WS.GUID).encode()).digest()).decode()
        self.send_response(101, "Switching Protocols")
        self.send_header("Upgrade", "websocket")
        self.send_header("Connection", "Upgrade")
        self.send_header("Sec-WebSocket-Accept", accept)
        self.end_headers()
        self.wfile.flush()
        ws = WS(self, user["id"])
        first = not HUB.online(user["id"])
        HUB.add(ws)
        with LOCK:
            others = contacts_of(user["id"])
        if first:
            HUB.event(others, "client_activated", {"created_at": iso(now()), "createdAt": iso(now()), "userId": user["id"]})
        try:
            ws.loop()
        except (OSError, struct.error):
            pass
        finally:
            HUB.remove(ws)
            if not HUB.online(user["id"]):
                HUB.event(others, "client_inactivated", {"created_at": iso(now()), "createdAt": iso(now()), "userId": user["id"]})
            self.close_connection = True


def main():
    global S, BASE
    ap = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    ap.add_argument("--port", type=int, default=int(os.environ.get("STUB_PORT", 8765)))
    ap.add_argument("--seed", default=os.environ.get("STUB_SEED", os.path.join(HERE, "seed.json")))
    a = ap.parse_args()
    BASE = os.environ.get("STUB_PUBLIC_URL", "http://127.0.0.1:%d" % a.port).rstrip("/")
    with open(a.seed, encoding="utf-8") as f:
        S = State(json.load(f))
    ThreadingHTTPServer.request_queue_size = 64
    srv = ThreadingHTTPServer(("127.0.0.1", a.port), Handler)
    srv.daemon_threads = True
    print("stub server on %s (seed %s)" % (BASE, a.seed), flush=True)
    try:
        srv.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
