# Stand-in for the real tracking server (which commands vehicles and is not rebuilt); run: python3 stubs/vts_server.py [port, default 8765]
"""SOAP 1.1 stand-in serving the vehicle-tracking app from vts_data.json; all state is kept in memory only."""
import json, math, os, sys, threading
import xml.etree.ElementTree as ET
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from xml.sax.saxutils import escape

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "vts_data.json"), encoding="utf-8") as f:
    DATA = json.load(f)
USERS = {u["userName"]: u for u in DATA["users"]}
VEH = {v["DeviceID"]: v for v in DATA["vehicles"]}
for v in VEH.values():
    v["pos"] = 0
REGISTRATIONS, LOCK, PORT = [], threading.Lock(), 8765
SOAP = '<?xml version="1.0" encoding="utf-8"?><soap:Envelope xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/"><soap:Body>%s</soap:Body></soap:Envelope>'
BAD = {"StatusCode": 401, "StatusMessage": "Invalid user name or password"}
REQUESTS = {1: ("ignition", 1, "Ignition on"), 2: ("ignition", 0, "Ignition off"),
            3: ("parking", 1, "Parking on"), 4: ("parking", 0, "Parking off")}


class Fault(Exception):
    pass


def user_of(a):
    u = USERS.get(a.get("userName"))
    return u if u and u["password"] == a.get("password") else None


def km(p, q):
    la1, la2 = math.radians(p["lt"]), math.radians(q["lt"])
    h = math.sin((la2 - la1) / 2) ** 2 + math.cos(la1) * math.cos(la2) * math.sin(math.radians(q["ln"] - p["ln"]) / 2) ** 2
    return 12742 * math.asin(math.sqrt(h))


def login(a, img):
    u = user_of(a)
    if not u:
        return {"ResultStatus": BAD, "Result": None}
    return {"ResultStatus": {"StatusCode": 200, "StatusMessage": "Login successful"},
            "Result": {"UserName": u["name"], "ImgURL": img, "PartnerID": u["PartnerID"], "Features": u["Features"]}}


def location(v):
    t, i, on = v["track"], v["pos"], v["ignition"] == 1
    if not t:
        return None
    p = t[i]
    return {"Latitude": float(p["lt"]), "Longitude": float(p["ln"]), "DateTime": p["dt"], "Heading": float(p["hd"]),
            "SpeedKPH": float(p["sp"]) if on else 0.0,
            "TotalDistance": round(sum((km(t[k], t[k + 1]) for k in range(i)), 0.0), 2),
            "Ignition": 1 if on else 0, "Status": int(p["st"]) if on else 3,
            "ACStatus": v["Acstatus"], "ACStatus1": "ON" if v["Acstatus"] else "OFF", "Temp1": v["Temp1"]}


def device_list(a, img):
    u = user_of(a)
    if not u:
        return {"AppVer": "1", "Add": "", "ImgURL": "", "IsLR": 0, "ResultStatus": BAD, "Result": []}
    out = []
    for d in u["vehicles"]:
        v = VEH[d]
        if v["ignition"] == 1 and v["track"]:
            v["pos"] = (v["pos"] + 1) % len(v["track"])
        out.append({"DeviceID": d, "DisplayName": v["DisplayName"], "DeviceType": v["DeviceType"],
                    "Vehicletype": v["Vehicletype"], "Acstatus": v["Acstatus"], "LastLocation": location(v)})
    return {"AppVer": "1", "Add": "", "ImgURL": img, "IsLR": u["Features"]["IsLR"],
            "ResultStatus": {"StatusCode": 200, "StatusMessage": "OK"}, "Result": out}


def own_vehicle(a):
    u, d = user_of(a), str(a.get("deviceID"))
    return VEH[d] if u and d in u["vehicles"] else None


def request_service(a, img):
    v = own_vehicle(a)
    if not v:
        return {"Result": "Request refused: unknown user or vehicle"}
    r = REQUESTS.get(a.get("requestFor")) if isinstance(a.get("requestFor"), int) else None
    if not r:
        return {"Result": "Request refused: unknown request"}
    v[r[0]] = r[1]
    return {"Result": "%s sent to %s" % (r[2], v["DisplayName"])}


def route_history(a, img):
    v = own_vehicle(a)
    if not v:
        return {"Result": []}
    lo, hi = str(a.get("fromTime", "")), str(a.get("toTime", ""))
    return {"Result": [p for p in v["track"] if lo <= p["dt"] <= hi]}


def register_me(a, img):
    REGISTRATIONS.append(a)
    if not all(str(a.get(k) or "").strip() for k in ("name", "mobile", "email")):
        return {"Result": "Registration refused: name, mobile and email are required"}
    return {"Result": "Thank you %s, our team will call you on %s" % (a["name"], a["mobile"])}


METHODS = {"LOGIN_METHOD": login, "GET_DEVICE_LIST": device_list, "REQUEST_SERVICE_METHOD": request_service,
           "GET_ROUTE_HISTORY": route_history, "REGISTER_ME": register_me}


def local(tag):
    return tag.rsplit("}", 1)[-1]


def parse(body):
    try:
        env = ET.fromstring(body)
    except ET.ParseError as e:
        raise Fault("Body is not well-formed XML: %s" % e)
    soap_body = next((c for c in env if local(c.tag) == "Body"), None)
    if local(env.tag) != "Envelope" or soap_body is None or not len(soap_body):
        raise Fault("Request has no soap:Envelope/soap:Body/method element")
    call = soap_body[0]
    name = local(call.tag)
    if name not in METHODS:
        raise Fault("Unknown method: %s" % name)
    arg = next((c.text or "" for c in call if local(c.tag) == "argument"), None)
    if arg is None:
        raise Fault("Method %s has no argument element" % name)
    try:
        a = json.loads(arg)
    except ValueError as e:
        raise Fault("argument is not valid JSON: %s" % e)
    if not isinstance(a, dict):
        raise Fault("argument must be a JSON object")
    return name, a


class Handler(BaseHTTPRequestHandler):
    def send(self, code, ctype, data):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        try:
            name, a = parse(body)
        except Fault as e:
            xml = SOAP % ("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>%s</faultstring></soap:Fault>" % escape(str(e)))
            return self.send(500, "text/xml; charset=utf-8", xml.encode())
        img = "http://%s/vts/UploadedImages/%s.png" % (self.headers.get("Host") or "127.0.0.1:%d" % PORT, a.get("userName"))
        with LOCK:
            answer = json.dumps(METHODS[name](a, img), separators=(",", ":"))
        xml = SOAP % ('<%sResponse xmlns="http://tempuri.org/"><%sResult>%s</%sResult></%sResponse>' % (name, name, escape(answer), name, name))
        self.send(200, "text/xml; charset=utf-8", xml.encode())

    def do_GET(self):
        path = self.path.split("?", 1)[0]
        if path.startswith("/vts/UploadedImages/") and path.endswith(".png"):
            with open(os.path.join(HERE, "profile.png"), "rb") as f:
                return self.send(200, "image/png", f.read())
        self.send(404, "text/plain", b"Not found")

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    print("Tracking stand-in on http://127.0.0.1:%d/vts/Service.asmx" % PORT, flush=True)
    ThreadingHTTPServer(("127.0.0.1", PORT), Handler).serve_forever()
