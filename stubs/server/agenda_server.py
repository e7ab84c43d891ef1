#!/usr/bin/env python3
"""Stand-in for the agenda API and the ADFS sign-in page, which can't be had here.

It loads its data from data.json beside it and serves, on this machine:
  GET  /adfs/ls/            the sign-in page (a form asking for the e-mail)
  POST /adfs/ls/            signs the user in by e-mail and redirects to the app's deep link
                            agenda://login?email=...&access_token=...
  POST /api/v1/cycles, cycles/{id}, cycles-headers, advertisements, advertisements/{id}
                            answers in the app's envelope for the user of the "token" header
                            (an empty token is a guest; an unknown token is refused)
  GET  /files/{name}        the images, maps and PDFs that the data names
Dates in data.json are day offsets from today, so one cycle is always running.
Run: python3 stubs/server/agenda_server.py --port 8765   (--port 0 picks a free port)
"""
import argparse
import datetime
import json
import os
import secrets
import sys
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = json.load(open(os.path.join(HERE, 'data.json'), encoding='utf-8'))
TOKENS = {}  # access token -> e-mail of the signed-in user

# The keys that the Kotlin models of cycles/{id} and advertisements/{id} accept.
KOTLIN_KEYS = {
    'header': ['id', 'version', 'name', 'image', 'startDate', 'endDate'],
    'group': ['id', 'name', 'participants_ids', 'subgroup_ids'],
    'activity': ['id', 'topic', 'start', 'end', 'pdf_file', 'room_ids', 'lecturer_ids', 'group_ids', 'subgroup_ids'],
}


def stamp(days, hour):
    day = datetime.date.today() + datetime.timedelta(days=days)
    return '%sT%02d:00:00+0000' % (day.isoformat(), hour)


def envelope(data=None, error=None):
    if error:
        return {'success': 0, 'error': 1, 'error_message': [error], 'message': [], 'data': None}
    return {'success': 1, 'error': 0, 'error_message': [], 'message': [], 'data': data}


class Handler(BaseHTTPRequestHandler):

    def base(self):
        return 'http://%s/' % self.headers.get('Host')

    def url(self, name):
        return self.base() + 'files/' + name if name else None

    def send(self, status, body, kind='application/json; charset=utf-8', headers=()):
        if not isinstance(body, bytes):
            body = json.dumps(body, ensure_ascii=False).encode('utf-8') if kind.startswith('application/json') else body.encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        for key, value in headers:
            self.send_header(key, value)
        self.end_headers()
        self.wfile.write(body)

    # --- sign-in -------------------------------------------------------------------------------
    def do_GET(self):
        path = urllib.parse.urlparse(self.path).path
        if path.startswith('/adfs/ls'):
            return self.send(200, '<html><body><h1>Logowanie</h1><form method="post" action="/adfs/ls/">'
                                  '<input name="email" type="email"><button>Zaloguj</button></form></body></html>',
                             'text/html; charset=utf-8')
        if path.startswith('/files/'):
            name = os.path.basename(urllib.parse.unquote(path))
            full = os.path.join(HERE, 'files', name)
            if name and os.path.isfile(full):
                kind = {'.png': 'image/png', '.svg': 'image/svg+xml', '.pdf': 'application/pdf'}.get(os.path.splitext(name)[1], 'application/octet-stream')
                return self.send(200, open(full, 'rb').read(), kind)
        self.send(404, {'error': 'not found'})

    def do_POST(self):
        path = urllib.parse.urlparse(self.path).path
        length = int(self.headers.get('Content-Length') or 0)
        body = self.rfile.read(length).decode('utf-8') if length else ''
        if path.startswith('/adfs/ls'):
            email = (urllib.parse.parse_qs(body).get('email') or [''])[0].strip().lower()
            if email not in {u['email'] for u in DATA['users']}:
                return self.send(403, '<html><body>Nieznany użytkownik</body></html>', 'text/html; charset=utf-8')
            token = secrets.token_hex(16)
            TOKENS[token] = email
            link = 'agenda://login?' + urllib.parse.urlencode({'email': email, 'access_token': token})
            return self.send(302, '', 'text/html', [('Location', link)])
        if not path.startswith('/api/v1/'):
            return self.send(404, {'error': 'not found'})
        token = self.headers.get('token', '')
        if token and token not in TOKENS:
            return self.send(200, envelope(error='Nieprawidłowy token'))
        user = next((u for u in DATA['users'] if u['email'] == TOKENS.get(token)), None)
        parts = path[len('/api/v1/'):].strip('/').split('/')
        self.send(200, self.answer(parts, user))

    # --- API ---------------------------------------------------------------------------------
    def answer(self, parts, user):
        # A signed-in user gets the cycles they take part in; a guest gets every cycle.
        cycles = [c for c in DATA['cycles'] if user is None or str(c['id']) in user['cycles']]
        if parts == ['cycles']:
            return envelope({'cycles': [self.cycle(c, user) for c in cycles]})
        if parts == ['cycles-headers']:
            return envelope({'cycles': [{'header': self.header(c, user)} for c in cycles]})
        if parts == ['advertisements']:
            return envelope({'advertisements': [self.news(n) for n in DATA['news']]})
        if len(parts) == 2 and parts[1].isdigit():
            wanted = int(parts[1])
            if parts[0] == 'cycles':
                for c in cycles:
                    if c['id'] == wanted:
                        return envelope(self.kotlin_cycle(self.cycle(c, user)))
                return envelope(error='Nie ma cyklu %d' % wanted)
            if parts[0] == 'advertisements':
                for n in DATA['news']:
                    if n['id'] == wanted:
                        return envelope(self.news(n))
                return envelope(error='Nie ma ogłoszenia %d' % wanted)
        return envelope(error='Nieznane zapytanie')

    def worker(self, cycle, user):
        """The user as the worker of this cycle; a guest, or a user outside it, has no group."""
        member = (user or {}).get('cycles', {}).get(str(cycle['id']), {})
        return {'id': member.get('worker_id', 0), 'name': (user or {}).get('name', 'Gość'),
                'email': (user or {}).get('email', ''), 'group_id': member.get('group_id'),
                'subgroup_id': member.get('subgroup_ids', []), 'lecturer_id': member.get('lecturer_id')}

    def header(self, cycle, user):
        return {'id': cycle['id'], 'version': cycle['version'], 'name': cycle['name'],
                'image': self.url(cycle.get('image')), 'startDate': stamp(cycle['start'], 8),
                'endDate': stamp(cycle['end'], 18), 'worker': self.worker(cycle, user)}

    def cycle(self, cycle, user):
        hotels = [{'id': h['id'], 'name': h['name'], 'map': self.url(h.get('map')), 'floors': h['floors'],
                   'room': h['rooms']} for h in cycle['hotels']]
        groups = [dict(g, image=self.url(g.get('image'))) for g in cycle['groups']]
        days = []
        names = ['Poniedziałek', 'Wtorek', 'Środa', 'Czwartek', 'Piątek', 'Sobota', 'Niedziela']
        for day in cycle['days']:
            date = datetime.date.today() + datetime.timedelta(days=day['day'])
            activities = [dict(a, pdf_file=self.url(a.get('pdf_file')), file_path=None) for a in day['activities']]
            days.append({'date': date.isoformat(), 'dayName': names[date.weekday()], 'activities': activities})
        lecturers = [dict(l, image=self.url(l.get('image'))) for l in cycle['lecturers']]
        return {'header': self.header(cycle, user), 'hotel': hotels, 'group': groups, 'subgroup': cycle['subgroups'],
                'participant': cycle['participants'], 'lecture': {'day': days}, 'lecturer': lecturers}

    def kotlin_cycle(self, cycle):
        pick = lambda obj, keys: {k: obj.get(k) for k in keys}
        result = dict(cycle, header=pick(cycle['header'], KOTLIN_KEYS['header']),
                      group=[pick(g, KOTLIN_KEYS['group']) for g in cycle['group']])
        result['lecture'] = {'day': [dict(d, activities=[pick(a, KOTLIN_KEYS['activity']) for a in d['activities']])
                                     for d in cycle['lecture']['day']]}
        return result

    def news(self, news):
        return {'id': news['id'], 'cycleId': news['cycleId'], 'title': news['title'], 'message': news['message'],
                'image': self.url(news.get('image')), 'date_from': stamp(news['from'], 0),
                'date_to': stamp(news['to'], 23)}

    def log_message(self, fmt, *args):
        sys.stderr.write('agenda-stub: ' + fmt % args + '\n')


if __name__ == '__main__':
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument('--port', type=int, default=8765)
    server = ThreadingHTTPServer(('127.0.0.1', parser.parse_args().port), Handler)
    print('agenda-stub listening on port %d' % server.server_address[1], flush=True)
    server.serve_forever()
