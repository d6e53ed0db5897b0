// Plain stand-in for Azure's sign-in service (login.microsoftonline.com), for the tests and the
// example only. It answers the client-credentials token request and the managed-identity endpoint
// with an unsigned JWT of the form Azurite's "--oauth basic" checks (audience, issuer, lifetime).
// The machine has a system-assigned identity and the user-assigned one ASSIGNED_CLIENT_ID; a request
// for any other client id gets 400. Anything else gets 404.
// Env: SIGNIN_HOST, SIGNIN_CERT, SIGNIN_KEY, IDENTITY_HEADER, ASSIGNED_CLIENT_ID.
const https = require('https');
const fs = require('fs');

const base64url = (object) => Buffer.from(JSON.stringify(object)).toString('base64url');

function token(tenant, client, resource) {
  const now = Math.floor(Date.now() / 1000);
  const claims = { aud: resource, iss: `https://sts.windows.net/${tenant}/`, tid: tenant, appid: client,
                   iat: now, nbf: now - 60, exp: now + 3600 };
  return { expires_on: String(claims.exp), resource,
           access_token: `${base64url({ typ: 'JWT', alg: 'RS256' })}.${base64url(claims)}.c3RhbmQtaW4` };
}

function answer(res, status, body) {
  res.writeHead(status, { 'Content-Type': 'application/json' });
  res.end(JSON.stringify(body));
}

function handle(req, res, body) {
  const url = new URL(req.url, 'https://login.microsoftonline.com');
  const tokenPath = url.pathname.match(/^\/([^/]+)\/oauth2\/token$/);
  if (req.method === 'POST' && tokenPath) {
    const form = new URLSearchParams(body);
    if (form.get('grant_type') !== 'client_credentials' || !form.get('client_id') || !form.get('client_secret')) {
      return answer(res, 400, { error: 'invalid_request' });
    }
    const resource = decodeURIComponent(form.get('resource') || '');
    return answer(res, 200, { token_type: 'Bearer', expires_in: '3600',
                              ...token(tokenPath[1], form.get('client_id'), resource) });
  }
  if (req.method === 'GET' && url.searchParams.get('api-version') === '2019-08-01') {
    if (req.headers['x-identity-header'] !== process.env.IDENTITY_HEADER) {
      return answer(res, 401, { error: 'invalid identity header' });
    }
    const client = url.searchParams.get('client_id') || 'system-assigned';
    if (client !== 'system-assigned' && client !== process.env.ASSIGNED_CLIENT_ID) {
      return answer(res, 400, { error: 'invalid_request', error_description: 'Identity not found' });
    }
    return answer(res, 200, { token_type: 'Bearer', ...token('managed-identity', client, url.searchParams.get('resource')) });
  }
  answer(res, 404, { error: 'not_found' });
}

https.createServer({ cert: fs.readFileSync(process.env.SIGNIN_CERT), key: fs.readFileSync(process.env.SIGNIN_KEY) },
  (req, res) => {
    let body = '';
    req.on('data', (chunk) => { body += chunk; });
    req.on('end', () => handle(req, res, body));
  }).listen(443, process.env.SIGNIN_HOST);
